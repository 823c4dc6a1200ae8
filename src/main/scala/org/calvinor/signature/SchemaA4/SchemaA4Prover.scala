/*
 * Derives, from a generator g1 and private scalar x, the public pair and the pairing values g and
 * c that SchemaA4SignatureUtils.verify takes as inputs, and hands signing to
 * SchemaA3SignatureUtils.sign with the same key and pairing.
 */
package org.calvinor.signature.SchemaA4

import it.unisa.dia.gas.jpbc.{ Element, ElementPowPreProcessing, Pairing }
import it.unisa.dia.gas.plaf.jpbc.pairing.PairingFactory
import org.calvinor.signature.SchemaA3.SchemaA3SignatureUtils

case class SchemaA4Prover(g1Gen: Element,
                          privateKey: Element) {

  val pairing: Pairing = PairingFactory.getPairing("src/main/resources/properties/a.properties")
  PairingFactory.getInstance.setUsePBCWhenPossible(true)

  val privateKeyPowProc: ElementPowPreProcessing = privateKey.getElementPowPreProcessing
  val g1PrePow: ElementPowPreProcessing = g1Gen.getElementPowPreProcessing

  /**
   * Written additively, the pair is (x·g1, e(x²·g1, g1)); verify raises its second half to
   * fi·gamma.
   */
  val publicKey: (Element, Element) =
    g1Gen.duplicate().mulZn(privateKey) -> pairing.pairing(g1Gen.duplicate().mulZn(privateKey.duplicate().mulZn(privateKey.duplicate())), g1Gen.duplicate())
  val g: Element = pairing.pairing(g1Gen, g1Gen)
  val gPrePow: ElementPowPreProcessing = g.getElementPowPreProcessing
  val g1PreProcessingPairing = pairing.getPairingPreProcessingFromElement(g1Gen)

  /**
   * Equals e(g1, g1)^x, the value a valid signature must reproduce in verify.
   */
  val c: Element = pairing.pairing(publicKey._1, g1Gen)

  def sign(msg: Array[Byte]): (Element, Element) = SchemaA3SignatureUtils.sign(msg, privateKey, pairing)
}
