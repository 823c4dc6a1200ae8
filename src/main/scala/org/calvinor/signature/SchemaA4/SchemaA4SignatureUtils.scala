/*
 * Signs and checks messages in the A4 scheme. The message is hashed into Zr as fi, and signing
 * draws a random epsilon to produce (delta, gamma). Verification accepts when g^delta ·
 * pk2^(fi·gamma) equals the prover's c.
 */
package org.calvinor.signature.SchemaA4

import it.unisa.dia.gas.jpbc.{ Element, ElementPowPreProcessing, Pairing }
import org.calvinor.sectionSeven.Utils

object SchemaA4SignatureUtils {

  def sign(messageToSign: Array[Byte], privateKey: Element, pairing: Pairing): (Element, Element) = {
    val msgHash: Array[Byte] = Utils.hash(messageToSign)
    val fi: Element = pairing.getZr.newElementFromHash(msgHash, 0, msgHash.length)
    genCorrectDeltaAndGamma(fi, privateKey, pairing)
  }

  def verify(messageToSign: Array[Byte],
             publicKey: (Element, Element),
             signature: (Element, Element),
             gPrePow: ElementPowPreProcessing,
             pairing: Pairing,
             c: Element): Boolean = {
    val msgHash: Array[Byte] = Utils.hash(messageToSign)
    val fi: Element = pairing.getZr.newElementFromHash(msgHash, 0, msgHash.length)

    val firstpairing = gPrePow.pow(signature._1.duplicate().toBigInteger)
    val roDegree = fi.duplicate().mulZn(signature._2.duplicate())
    val fullRo = publicKey._2.duplicate().powZn(roDegree)

    // With g = e(g1, g1), the product is e(g1, g1)^(delta + x²·fi·gamma) = e(g1, g1)^(x·(epsilon +
    // x·fi)/(x·fi + epsilon)) = e(g1, g1)^x, matching c.
    val pairingMulFullRo = firstpairing.mul(fullRo)

    // A mismatch throws instead of returning false, so callers only ever get true or an exception.
    if(pairingMulFullRo.toBigInteger == c.toBigInteger) true else throw new Exception("Failed!")
  }

  /**
   * Computes gamma = 1/(x·fi + epsilon) and delta = x·epsilon·gamma; if privateKey is zero, delta
   * stays zero and the loop never ends.
   */
  private def genCorrectDeltaAndGamma(fi: Element, privateKey: Element, pairing: Pairing): (Element, Element) = {
    var omega: Element = null
    var gamma: Element = null
    var delta: Element = null
    // retry with a fresh random epsilon until both omega and delta are non-zero
    do {
      val epsilon: Element = pairing.getZr.newRandomElement().getImmutable
      val privateKeyMulFi: Element = privateKey.duplicate().mulZn(fi.duplicate())
      omega = pairing.getZr.add(Array(privateKeyMulFi.duplicate()), Array(epsilon)).head
      gamma = omega.duplicate().invert()
      delta = privateKey.duplicate().mulZn(epsilon.duplicate()).mulZn(gamma.duplicate())
    } while(delta.isZero || omega.isZero)
    delta -> gamma
  }

}
