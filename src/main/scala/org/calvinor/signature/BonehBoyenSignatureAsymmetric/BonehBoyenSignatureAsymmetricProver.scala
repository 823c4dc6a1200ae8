/*
 * Holds a signer's two private scalars and both source-group generators, and derives the public
 * keys and the pairing value g3 once, at construction. Signing is handed to
 * BonehBoyenSignatureUtilAsymmetric, which uses the precomputed g1 power table.
 */
package org.calvinor.signature.BonehBoyenSignatureAsymmetric

import it.unisa.dia.gas.jpbc.{Element, ElementPowPreProcessing, Pairing}

final case class BonehBoyenSignatureAsymmetricProver(g1Gen: Element,
                                                     g2Gen: Element,
                                                     privateKey1: Element,
                                                     privateKey2: Element,
                                                     pairing: Pairing) {

  val g1PrePow: ElementPowPreProcessing = g1Gen.getElementPowPreProcessing
  val g2PrePow: ElementPowPreProcessing = g2Gen.getElementPowPreProcessing

  /**
   * Each public key is g2Gen scaled by its private scalar. duplicate() keeps the mutating mulZn
   * from altering g2Gen itself.
   */
  val publicKey1: Element = g2Gen.duplicate().mulZn(privateKey1).getImmutable
  val publicKey2: Element = g2Gen.duplicate().mulZn(privateKey2).getImmutable
  /**
   * g3 = e(g1Gen, g2Gen) is the value that pairing a genuine signature must reproduce in verify.
   */
  val g3: Element = pairing.pairing(g1Gen, g2Gen).getImmutable

  val publicKey1PrePow: ElementPowPreProcessing = publicKey1.getElementPowPreProcessing
  val publicKey2PrePow: ElementPowPreProcessing = publicKey2.getElementPowPreProcessing
  val g3PrePow: ElementPowPreProcessing = g3.getElementPowPreProcessing

  def sign(msg: Array[Byte]): (Element, Element) =
    BonehBoyenSignatureUtilAsymmetric.sign(msg, privateKey1, privateKey2, g1PrePow, g3, pairing)
}
