/*
 * Signs and checks ECDSA-style signatures in a jPBC group, with the message hash mapped to a
 * scalar d in Zr. sign takes the x-coordinate s1 of a random multiple e·g1 and sets s2 = (d +
 * key·s1)/e. verify rebuilds that point from public values only.
 */
package org.calvinor.signature.ECDSA

import it.unisa.dia.gas.jpbc.{Element, ElementPowPreProcessing, Pairing, Point}
import org.calvinor.sectionSeven.Utils.hash

object ECDSASignatureUtils {

  def sign(msgToSign: Array[Byte],
           privateKey: Element,
           privateKeyPrePow: ElementPowPreProcessing,
           g1: Element,
           g1PrePow: ElementPowPreProcessing,
           pairing: Pairing): (Element, Element) = {

    val msgHash: Array[Byte] = hash(msgToSign)
    val d: Element = pairing.getZr.newElementFromHash(msgHash, 0, msgHash.length)
    val e: Element = pairing.getZr.newRandomElement()

    val eG: Element = g1PrePow.powZn(e.duplicate())
    val s1: Element = eG.asInstanceOf[Point].getX
    // invert, add and mul change e and d in place, which is harmless here because both are local
    // to this call.
    val s2: Element = e.invert().mulZn(d.add(privateKey.duplicate.mul(s1.duplicate)))
    (s1.getImmutable, s2.getImmutable)
  }

  def verify(msgToSign: Array[Byte],
             signature: (Element, Element),
             publicKey: Element,
             publicKeyPrePow: ElementPowPreProcessing,
             pairing: Pairing,
             g1: Element,
             g1PrePow: ElementPowPreProcessing): Boolean = {
    val msgHash: Array[Byte] = hash(msgToSign)
    val d: Element = pairing.getZr.newElementFromHash(msgHash, 0, msgHash.length)

    val v1: Element = signature._2.invert().mulZn(d)
    val v2: Element = signature._2.invert().mulZn(signature._1)

    // For a valid signature, sum = (d + key·s1)/s2 applied to g1, which is e·g1, so its
    // x-coordinate must equal s1.
    val sum: Element = g1PrePow.powZn(v1).add(publicKeyPrePow.pow(v2.toBigInteger))
    val s1test = sum.asInstanceOf[Point].getX
    // A mismatch throws instead of returning false, so a call that returns always returns true.
    if(s1test.toBigInteger == signature._1.toBigInteger) true else throw new Exception("failed!")
  }

}
