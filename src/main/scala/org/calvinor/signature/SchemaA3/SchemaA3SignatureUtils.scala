/*
 * Hashes the message to a scalar fi and draws a random epsilon. From these it forms gamma =
 * 1/(x·fi + epsilon) and delta = x·epsilon·gamma. verify checks e(g1^delta, g1) ·
 * (publicKey._2)^(fi·gamma) against c.
 */
package org.calvinor.signature.SchemaA3

import it.unisa.dia.gas.jpbc.{Element, ElementPowPreProcessing, Pairing, PairingPreProcessing}
import org.calvinor.sectionSeven.Utils.hash

object SchemaA3SignatureUtils {

  def sign(messageToSign: Array[Byte],
           privateKey: Element,
           pairing: Pairing): (Element, Element) = {
    val msgHash: Array[Byte] = hash(messageToSign)
    val fi: Element = pairing.getZr.newElementFromHash(msgHash, 0, msgHash.length)
    genCorrectDeltaAndGamma(fi, privateKey, pairing)
  }

  def verify(messageToSign: Array[Byte],
             publicKey: (Element, Element),
             signature: (Element, Element),
             g1: Element,
             g1PairingPreprocessing: PairingPreProcessing,
             g1PrePow: ElementPowPreProcessing,
             pairing: Pairing,
             c: Element) = {
    val msgHash: Array[Byte] = hash(messageToSign)
    val fi: Element = pairing.getZr.newElementFromHash(msgHash, 0, msgHash.length)
    val pairingFirstPart: Element = g1PrePow.powZn(signature._1.duplicate).duplicate

    val firstpairing: Element = g1PairingPreprocessing.pairing(pairingFirstPart)
    val roDegree: Element = fi.duplicate.mulZn(signature._2.duplicate)
    // publicKey._2 is e(g1,g1)^(x²), so this is e(g1,g1)^(x²·fi·gamma).
    val fullRo: Element = publicKey._2.duplicate.powZn(roDegree)
    // The exponent is delta + x²·fi·gamma = x·gamma·(epsilon + x·fi) = x, so a valid signature
    // gives e(g1,g1)^x, which equals c.
    val pairingMulFullRo: Element = firstpairing mul fullRo
    // A mismatch throws rather than returning false.
    if(pairingMulFullRo.toBigInteger == c.toBigInteger) true else throw new Exception("Failed!")
  }

  private def genCorrectDeltaAndGamma(fi: Element, privateKey: Element, pairing: Pairing) = {
    var omega: Element = null
    var gamma: Element = null
    var delta: Element = null
    // draw a new epsilon until neither delta nor omega is zero
    do {
      val epsilon: Element = pairing.getZr.newRandomElement().getImmutable
      val privateKeyMulFi: Element = privateKey.duplicate().mulZn(fi.duplicate())
      omega = pairing.getZr.add(Array(privateKeyMulFi.duplicate), Array(epsilon)).head
      // A zero omega has no inverse in Zr, which is why the loop redraws epsilon in that case.
      gamma = omega.duplicate().invert()
      delta = privateKey.duplicate.mulZn(epsilon.duplicate()).mulZn(gamma.duplicate)
    } while (delta.isZero || omega.isZero)
    // The pair is returned in the order (delta, gamma), which verify reads as signature._1 and
    // signature._2.
    delta -> gamma
  }

}
