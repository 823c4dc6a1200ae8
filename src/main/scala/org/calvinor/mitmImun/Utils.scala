/*
 * Builds truncated SHA-512 and SHA-256 hashes and pairing-based elements over jPBC groups. The
 * element helpers turn Ro into an integer modulo the order of g3's field, raise g1 to it and pair
 * the result with s2. genC and checkForEqToC hash with the same length, so a c from genC matches
 * only identical serialized bytes.
 */
package org.calvinor.mitmImun

import java.math.BigInteger
import java.math.RoundingMode.UP
import java.security.{MessageDigest, Security}

import com.google.common.math.BigIntegerMath
import it.unisa.dia.gas.jpbc.{Element, Pairing}
import org.bouncycastle.jce.provider.BouncyCastleProvider

object Utils {

  // Runs once when Utils is first used; the digests below ask for the provider by the name "BC",
  // so without this registration getInstance would fail.
  Security.addProvider(new BouncyCastleProvider())

  private def sha256(input: Array[Byte]): Array[Byte] = {
    val sha256Digest = MessageDigest.getInstance("SHA256", "BC")
    sha256Digest.digest(input)
  }

  private def sha512(input: Array[Byte]): Array[Byte] = {
    val sha512Digest = MessageDigest.getInstance("SHA512", "BC")
    sha512Digest.digest(input)
  }

  /**
   * take keeps at most 64 bytes, the SHA-512 output size, so a larger lgMUp returns the whole
   * digest.
   */
  def hashFirst(input: Array[Byte], lgMUp: Int): Array[Byte] = {
    val y = sha512(input)
    y.take(lgMUp)
  }

  def hashSecond(input: Array[Byte], lgPUp: Int): Array[Byte] = {
    val y = sha256(sha512(input)) ++ sha512(input)
    y.take(lgPUp + 1)
  }
  //s1
  def createS1(Ro: Element, ny: BigInteger, g1: Element, g3: Element): Element = {
    val xHj = Ro.toBigInteger.mod(g3.getField.getOrder)
    val mult = xHj.multiply(ny)
    g1.pow(mult).getImmutable
  }
  //s2
  def createS2(fi: BigInteger, g2: Element): Element = g2.pow(fi).getImmutable

  def genElementG1(Pi: Element, xi: BigInteger, ny: BigInteger, Ro: Element, g1: Element, g2: Element,
                   g3: Element, s2: Element, pairing: Pairing): Element = {
    val xHj = Ro.toBigInteger.mod(g3.getField.getOrder)
    val firstPairingElem = Pi.pow(xi).add(g1.pow(xi)).add(g1.pow(xHj.multiply(ny.add(BigInteger.ONE))))
    val secondPairingElem = s2
    pairing.pairing(firstPairingElem, secondPairingElem).getImmutable
  }

  def genElementG2(Ro: Element, s1: Element, s2: Element, g1: Element, g3: Element, pairing: Pairing): Element = {
    val xHj = Ro.toBigInteger.mod(g3.getField.getOrder)
    val firstPairingElem = g1.pow(xHj).add(s1)
    val secondPairingElem = s2
    pairing.pairing(firstPairingElem, secondPairingElem).getImmutable
  }

  /**
   * The length is the order's bit length rounded up, e.g. 160 for an order just under 2^160, so
   * take returns all 64 digest bytes.
   */
  def genC(elemg1: Element, g3: Element): Array[Byte] = hashFirst(elemg1.toBytes, BigIntegerMath.log2(g3.getField.getOrder, UP))

  def checkForEqToC(gTilda: Element, roIFi: Element, G2: Element, g3: Element, c: Array[Byte]): Boolean = {
    hashFirst(gTilda.mul(roIFi).mul(G2).toBytes, BigIntegerMath.log2(g3.getField.getOrder, UP)) sameElements c
  }
}
