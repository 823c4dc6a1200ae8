/*
 * Holds the verifier's side of a pairing-based exchange. Its public key is e(g1^privateKey, g1).
 * secondStep draws a random exponent fi and returns g1^fi, fourthStep checks a prover's hash c,
 * and produceCommonKey derives shared key bytes. fi is mutable state shared by these methods, so
 * secondStep must run first, and calling it again replaces the exponent they use.
 */
package org.calvinor.mitmImun

import java.math.BigInteger
import java.math.RoundingMode.UP
import java.security.SecureRandom
import java.util.Random

import com.google.common.math.BigIntegerMath
import it.unisa.dia.gas.jpbc.{Element, Pairing, Point}
import org.calvinor.mitmImun.Utils.hashFirst

case class Verifier(generator1: Element,
                    generator2: Element,
                    generatorZr: Element,
                    RoI1: Element,
                    RoI2: Element,
                    gTilda: Element,
                    privateKey: Element,
                    pairing: Pairing) {

  // Falls within F*q
  val generator3: Element = pairing.pairing(
    generator1.getImmutable,
    generator2.getImmutable)

  val publicKey: Element = pairing.pairing(
    generator1.getImmutable.mulZn(privateKey),
    generator1).getImmutable

  /**
   * This is only a placeholder. secondStep overwrites fi, and fourthStep and produceCommonKey read
   * whichever value the latest secondStep drew.
   */
  var fi: Element = generatorZr.getField.newElement()

  val rand: Random = new SecureRandom()

  def secondStep(): Element = {
    // The random integer has as many bits as the order of generator3's field and is then made a Zr
    // element; fi is stored before g1^fi is returned.
    fi = generatorZr.getField.newElement(new BigInteger(generator3.getField.getOrder.bitLength(), rand))
    generator1.getImmutable.mulZn(fi).getImmutable
  }

  def genElementG2(s1: Element, s2: Element): Element = {
    val xHjhash = hashFirst(RoI1.toBytes, 256)
    // hashFirst with 256 keeps all 64 digest bytes. The hash is mapped to an element of
    // generator1's group, and its x-coordinate becomes the Zr exponent xHj, so the cast needs that
    // group's elements to be points.
    val xHj = generatorZr.getField.newElement(generator1.getField.newElementFromHash(xHjhash, 0, xHjhash.length)
      .getImmutable.asInstanceOf[Point].getX.toBigInteger)

    // duplicate keeps mulZn, which works in place in jPBC, from changing generator1.
    val firstPairingElem = generator1.duplicate.mulZn(xHj).add(s1.getImmutable).getImmutable
    val secondPairingElem = s2.getImmutable
    pairing.pairing(firstPairingElem, secondPairingElem).getImmutable
  }

  def fourthStep(s1: Element, s2: Element, c: Array[Byte]): Boolean ={
    val G2 = genElementG2(s1, s2).getImmutable
    // Uses fi from the latest secondStep. The recomputed hash is compared byte for byte with c, so
    // any difference in serialization or length gives false.
    val roIFi = RoI1.getImmutable.mul(RoI2.getImmutable).powZn(fi).getImmutable
    val res = hashFirst(gTilda.getImmutable.powZn(fi).getImmutable.mul(roIFi.getImmutable)
      .mul(G2.getImmutable).toBytes, BigIntegerMath.log2(generator3.getField.getOrder, UP))

    res sameElements c
  }

  def produceCommonKey(s1: Element, s2: Element, proverPubKey1: Element, proverPubKey2: Element): Array[Byte] = {
    //delta = fi + f(r, x)
    //calculate new h*
    val xHjhash = hashFirst(RoI1.toBytes, 256)
    val xHj = generatorZr.getField.newElement(generator1.getField.newElementFromHash(xHjhash, 0, xHjhash.length)
      .getImmutable.asInstanceOf[Point].getX.toBigInteger)

    //f(r,x) =  x * hash(A  || B || h* || s2)
    val deltaSecondPart = privateKey.duplicate.mul(
      generatorZr.getField.newElementFromBytes(
        hashFirst(proverPubKey1.toBytes ++ proverPubKey2.toBytes ++ xHj.toBytes ++ s2.asInstanceOf[Point].getX.toBytes,
          BigIntegerMath.log2(generator3.getField.getOrder, UP)))
        .getImmutable)

    val delta = fi.getImmutable.add(deltaSecondPart).getImmutable

    // e(s1, h1) * ya^(hash(A  || s1)) =  e(h0,h1)^ra * ya^(hash(A  || s1))
    // e(h0,h1)^ra * ya^(hash(A  || s1)) = e(h0,h1)^ra * (e(h0,h1)^a)^(hash(A  || s1)) = e(h0,h1)^(ra + a*hash(A  || s1))
    val g3 = {
      val pairingRes = pairing.pairing(
        s1.getImmutable,
        generator1.getImmutable).getImmutable
      // The exponent hashes this verifier's own publicKey with the x-coordinate of s1, truncated
      // to the same length as in fourthStep.
      val proverPubKeyDegree = generatorZr.getField.newElementFromBytes(hashFirst(
        publicKey.toBytes
          ++ s1.asInstanceOf[Point].getX.toBytes,
        BigIntegerMath.log2(generator3.getField.getOrder, UP))).getImmutable
      pairingRes.duplicate.mul(proverPubKey1.getImmutable.powZn(proverPubKeyDegree.getImmutable)).getImmutable
    }

    // common key -> e(h0, h1)^(ra + a*hash(A  || s1) + Delta)
    g3.duplicate.powZn(delta).toBytes
  }
}
