/*
 * Signing hashes the message into Zr as fi, draws a random epsilon, and returns g1^delta with
 * delta = (x + epsilon/fi) / (x·(x·fi + epsilon)). Verification pairs the signature with pk^fi and
 * compares the result to g3 = e(g1, g2).
 */
package org.calvinor.signature.SchemaBNew

import it.unisa.dia.gas.jpbc.{ Element, ElementPowPreProcessing, Pairing }
import org.calvinor.sectionSeven.Utils

object SchemaBNewSignatureUtils {

  def sign(messageToSign: Array[Byte],
           privateKey: Element,
           g1PrePow: ElementPowPreProcessing,
           pairing: Pairing): Element = {
    val msgHash: Array[Byte] = Utils.hash(messageToSign)
    val fi: Element = pairing.getZr.newElementFromHash(msgHash, 0, msgHash.length)

    val (omega: Element, epsilon: Element) = genCorrectOmegaAndEpsilon(fi, privateKey, pairing)
    val delta: Element = genCorrectDelta(omega, privateKey, epsilon, fi)

    g1PrePow.powZn(delta).getImmutable
  }

  /**
   * Computes omega = x·(x·fi + epsilon); a new epsilon is drawn only when that product is zero.
   */
  def genCorrectOmegaAndEpsilon(fi: Element, privateKey: Element, pairing: Pairing): (Element, Element) = {
    var epsilon: Element = null
    var completeOmega: Element = null
    // retry with a fresh random epsilon until omega is non-zero
    do {
      epsilon = pairing.getZr.newRandomElement().getImmutable
      completeOmega =
        privateKey.duplicate().mul(privateKey.duplicate().mul(fi.duplicate()).add(epsilon).getImmutable).getImmutable
    } while (completeOmega.isZero)
    completeOmega -> epsilon
  }

  /**
   * The algebra: delta·x·fi = x·(x·fi + epsilon)/omega = 1, which is why verify's pairing lands
   * exactly on g3.
   */
  def genCorrectDelta(omega: Element, privateKey: Element, epsilon: Element, fi: Element): Element = {
    var delta: Element = null
    do {
      delta = omega.invert().mul(privateKey.duplicate().add(epsilon.mul(fi.invert())))
    } while (delta.isZero)
    delta
  }

  def verify(messageToSign: Array[Byte],
             publicKey: Element,
             publicKeyPrePow: ElementPowPreProcessing,
             signature: Element,
             g3: Element,
             pairing: Pairing): Boolean = {
    val msgHash: Array[Byte] = Utils.hash(messageToSign)
    val fi: Element = pairing.getZr.newElementFromHash(msgHash, 0, msgHash.length)

    val firstPairingElem = publicKeyPrePow.powZn(fi)
    // Uses Scala ==, i.e. the Element's equals; a mismatch throws rather than returning false.
    val res = pairing.pairing(signature, firstPairingElem) == g3

    if (res) true else throw new Exception("fail!")
  }
}
