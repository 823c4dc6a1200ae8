/*
 * Holds a signer's key x with generator g and precomputes the public key x·g, power tables for g
 * and x·g, and e(g,g), the value verification compares against; sign hands x, g and g's table to
 * the utilities.
 */
package org.calvinor.signature.BohenBoyenSignatureSymetric

import it.unisa.dia.gas.jpbc.{Element, ElementPowPreProcessing, Pairing}
import it.unisa.dia.gas.plaf.jpbc.pairing.PairingFactory

case class BohenBoyenSignatureSymetricProver(g1Gen: Element, privateKey: Element) {
  /**
   * The path is relative, so it resolves against the working directory.
   */
  val pairing: Pairing = PairingFactory.getPairing("src/main/resources/properties/a.properties")
  val publicKeys: Element = g1Gen.duplicate().mulZn(privateKey)
  val publicKeyPreProc: ElementPowPreProcessing = publicKeys.getElementPowPreProcessing
  val g1PreProc: ElementPowPreProcessing = g1Gen.getElementPowPreProcessing
  val generatorPairing: Element = pairing.pairing(g1Gen.duplicate(), g1Gen.duplicate())

  def sign(msg: Array[Byte]): (Element, Element) = {
    BohenBoyenSignatureSymetricSignatureUtils.sign(msg, privateKey, pairing, g1Gen, g1PreProc)
  }

}
