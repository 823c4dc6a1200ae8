/*
 * Signs and verifies pairing-based signatures. sign hashes the message to a scalar fi, lets
 * genCorrectOmega draw epsilon until omega = fi + x·epsilon is non-zero, and returns Q =
 * g^(1/omega) with epsilon. verify rebuilds omega·g from fi, epsilon and the public key, pairs it
 * through signature1 and compares the result with e(g,g).
 */
package org.calvinor.signature.BohenBoyenSignatureSymetric

import it.unisa.dia.gas.jpbc.{Element, ElementPowPreProcessing, Pairing, PairingPreProcessing}
import org.calvinor.sectionSeven.Utils

import scala.annotation.tailrec

object BohenBoyenSignatureSymetricSignatureUtils {

  /**
    * @param messageToSign message.
    * @param privateKey    - x.
    * @return signature (Q, epsilon).
    */
  def sign(messageToSign: Array[Byte],
           privateKey: Element,
           pairing: Pairing,
           g1: Element,
           g1PrePow: ElementPowPreProcessing): (Element, Element) = {
    val msgHash: Array[Byte] = Utils.hash(messageToSign)
    val fi: Element = pairing.getZr.newElementFromHash(msgHash, 0, msgHash.length)

    val (epsilon, omega): (Element, Element) = genCorrectOmega(fi, privateKey, pairing, g1)
    // Inverting omega requires it to be non-zero, which genCorrectOmega ensures.
    val Q: Element = g1PrePow.powZn(omega.invert()).getImmutable
    Q -> epsilon
  }

  /**
    * @param messageToSign message.
    * @param signature     - signature which should be verified.
    * @param publicKey     - part of public key.
    * @return true if signature is correct, otherwise an exception is thrown.
    */
  def verify(messageToSign: Array[Byte],
             signature: (Element, Element),
             signature1: PairingPreProcessing,
             pairing: Pairing,
             g1: Element,
             g1PowPreproc: ElementPowPreProcessing,
             publicKey: Element,
             publicKeyPrePow: ElementPowPreProcessing,
             generatorPairing: Element): Boolean = {
    val msgHash: Array[Byte] = Utils.hash(messageToSign)
    val fi: Element = pairing.getZr.newElementFromHash(msgHash, 0, msgHash.length)

    // fi·g plus epsilon·(x·g) equals (fi + x·epsilon)·g, the same omega·g as at signing.
    val fiG1: Element = g1PowPreproc.powZn(fi.duplicate())
    val epsilonPubKey: Element = publicKeyPrePow.powZn(signature._2.duplicate())
    val secondSum: Element = pairing.getG1.add(Array(fiG1.duplicate()), Array(epsilonPubKey.duplicate())).head

    // When signature1 is built from Q, e(g^(1/omega), g^omega) collapses to e(g,g).
    val g: Element = signature1.pairing(secondSum)

    // A mismatch throws instead of returning false, so callers only ever receive true.
    if (g.toBigInteger == generatorPairing.toBigInteger) true
    else throw new Exception("test!")
  }

  // Draws random epsilon until omega = fi + x * epsilon is non-zero.
  @tailrec
  private def genCorrectOmega(fi: Element, privateKey: Element, pairing: Pairing, g1: Element): (Element, Element) = {
    val epsilon: Element = pairing.getZr.newRandomElement().getImmutable
    val firstMul: Element = privateKey.duplicate().mulZn(epsilon.duplicate())
    // Example: fi = 3, x = 2, epsilon = 5 gives omega = 13; omega becomes zero when epsilon equals
    // −fi/x, hence the retry.
    val omega: Element = pairing.getZr.add(Array(fi), Array(firstMul)).head
    if (omega.isZero) genCorrectOmega(fi, privateKey, pairing, g1)
    else epsilon -> omega
  }

}
