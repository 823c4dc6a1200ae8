/*
 * Holds a Schnorr signer's generator g, private x and public key g^x, plus precomputed power
 * tables for both, used by SchnorrSignatureUtils sign and verify.
 */
package org.calvinor.signature.SchnorrSignature

import it.unisa.dia.gas.jpbc._

case class SchnorrProver(g1Gen: Element, privateKey: Element, pairing: Pairing) {

  val g1PrePow: ElementPowPreProcessing = g1Gen.getElementPowPreProcessing()

  val publicKey: Element = g1Gen.duplicate().powZn(privateKey) //g ^ x
  val publicKeyPrePow: ElementPowPreProcessing = publicKey.getElementPowPreProcessing()

  def sign(msg: Array[Byte]): (Element, Element) = SchnorrSignatureUtils.sign(msg, privateKey, g1PrePow, pairing)

}
