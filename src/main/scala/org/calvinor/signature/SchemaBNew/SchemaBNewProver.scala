/*
 * For a given pairing, generators g1 and g2, and private scalar x, precomputes the public key
 * g2^x, its power table, and g3 = e(g1, g2), all of which SchemaBNewSignatureUtils.verify needs.
 * Signing goes through SchemaBNewSignatureUtils.sign using g1's power table.
 */
package org.calvinor.signature.SchemaBNew

import it.unisa.dia.gas.jpbc.{ Element, ElementPowPreProcessing, Pairing }
import it.unisa.dia.gas.plaf.jpbc.pairing.PairingFactory

case class SchemaBNewProver(g1Gen: Element,
                            g2Gen: Element,
                            privateKey: Element,
                            pairing: Pairing) {

  PairingFactory.getInstance.setUsePBCWhenPossible(true)

  val privateKeyPowProc: ElementPowPreProcessing = privateKey.getElementPowPreProcessing
  val g1PrePow: ElementPowPreProcessing = g1Gen.getElementPowPreProcessing
  val g2PrePow: ElementPowPreProcessing = g2Gen.getElementPowPreProcessing
  val publicKey: Element = g2Gen.duplicate().powZn(privateKey)

  val g3: Element = pairing.pairing(g1Gen.duplicate(), g2Gen.duplicate())
  val g1PrePairing = pairing.getPairingPreProcessingFromElement(g1Gen.duplicate())
  /**
   * Passed to verify, which raises it to the message scalar fi for every check against this key.
   */
  val publicKeyPrePow: ElementPowPreProcessing = publicKey.duplicate().getElementPowPreProcessing

  def sign(msg: Array[Byte]): Element = SchemaBNewSignatureUtils.sign(msg, privateKey, g1PrePow, pairing)

}
