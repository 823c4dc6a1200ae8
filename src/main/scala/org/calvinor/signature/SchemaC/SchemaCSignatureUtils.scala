/*
 * Signs and verifies messages with a pairing scheme. Sign maps the message hash into Zr as f,
 * picks a random epsilon and outputs (g·delta, gamma). Verify accepts when e(g,Q)·pk^(f·gamma)
 * equals e(g,g), and throws rather than returning false.
 */
package org.calvinor.signature.SchemaC

import it.unisa.dia.gas.jpbc._
import org.calvinor.sectionSeven.Utils

object SchemaCSignatureUtils {

  def sign(messageToSign: Array[Byte],
           privateKey: Element,
           pairing: Pairing,
           g1: Element): (Element, Element) = {

    val msgHash: Array[Byte] = Utils.hash(messageToSign)
    val fi: Element = pairing.getZr.newElementFromHash(msgHash, 0, msgHash.length)

    val (delta: Element, gamma: Element) = genCorrectDeltaAndGamma(fi, privateKey, pairing)
    val Q = g1.duplicate().mulZn(delta.duplicate())

    (Q, gamma)
  }

  def verify(messageToSign: Array[Byte],
             publicKey: Element,
             publicKeyPrePow: ElementPowPreProcessing,
             signature: (Element, Element),
             pairing: Pairing,
             g1: Element,
             g1PairingPreprocessing: PairingPreProcessing,
             c: Element): Boolean = {
    val msgHash: Array[Byte] = Utils.hash(messageToSign)
    val fi: Element = pairing.getZr.newElementFromHash(msgHash, 0, msgHash.length)

    val pairingFirst: Element = g1PairingPreprocessing.pairing(signature._1.duplicate())

    val roDegree: Element = fi.duplicate().mulZn(signature._2.duplicate())
    // pk^(f·gamma) is e(g,g)^(f/(f+epsilon)); together with the exponent epsilon/(f+epsilon) from
    // e(g,Q), the total exponent is 1, so an honest signature yields exactly c.
    val fullRo = publicKeyPrePow.powZn(roDegree.duplicate())
    val pairingMulFullRo = pairingFirst.duplicate().mul(fullRo.duplicate())

    if (c.toBigInteger == pairingMulFullRo.toBigInteger)
      true else throw new Exception("fail!")
  }

  /**
   * Example with x=2, f=3, epsilon=5: omega=16, delta=5/8, gamma=1/16, and verification's exponent
   * is 5/8+2·3/16=1.
   */
  def genCorrectDeltaAndGamma(fi: Element, privateKey: Element , pairing: Pairing): (Element, Element) = {

    var omega: Element = null
    var delta: Element = null
    var gamma: Element = null

    // draw a fresh epsilon until both omega and delta are non-zero
    do {
      val epsilon = pairing.getZr.newRandomElement().getImmutable

      // duplicate() keeps fi and epsilon unchanged, since jPBC arithmetic mutates the receiver.
      omega = privateKey.duplicate().mulZn(fi.duplicate().add(epsilon.duplicate()))
      delta = epsilon.duplicate().div(fi.duplicate().add(epsilon.duplicate()))
      gamma = omega.duplicate().invert()

    } while (omega.isZero || delta.isZero)

    (delta, gamma)
  }
}
