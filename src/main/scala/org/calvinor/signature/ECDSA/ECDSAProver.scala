/*
 * Holds a private scalar with a group generator and derives the public point as the generator
 * raised to that scalar. Power and pairing tables are computed once, when the prover is built.
 * Signing goes to ECDSASignatureUtils.sign, and each signature is printed before it is returned.
 */
package org.calvinor.signature.ECDSA

import it.unisa.dia.gas.jpbc.{Element, ElementPowPreProcessing, Pairing, PairingPreProcessing}

case class ECDSAProver(g1Gen: Element,
                       privateKey: Element,
                       pairing: Pairing) {

  /**
   * duplicate is needed because powZn changes the element it is called on, so without it g1Gen
   * would be overwritten.
   */
  val publicKey: Element = g1Gen.duplicate().powZn(privateKey)

  val privateKeyPrePow: ElementPowPreProcessing = privateKey.getElementPowPreProcessing
  val g1PrePow: ElementPowPreProcessing = g1Gen.getElementPowPreProcessing
  val g1prePairing: PairingPreProcessing = pairing.getPairingPreProcessingFromElement(g1Gen.duplicate)
  val publicKeyPrePow: ElementPowPreProcessing = publicKey.getElementPowPreProcessing

  def sign(msg: Array[Byte]): (Element, Element) = {
    val signature = ECDSASignatureUtils.sign(msg, privateKey, privateKeyPrePow, g1Gen, g1PrePow, pairing)
    println(signature)
    signature
  }
}
