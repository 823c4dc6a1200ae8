/*
 * Bundles a signer's generator g and private exponent x with the values
 * SchemaCSignatureUtils.verify needs: the public key e(g,g)^x, the constant e(g,g) and precomputed
 * tables. Signing is delegated to SchemaCSignatureUtils.sign.
 */
package org.calvinor.signature.SchemaC

import it.unisa.dia.gas.jpbc._
import it.unisa.dia.gas.plaf.jpbc.pairing.PairingFactory

case class SchemaCProver(g1Gen: Element, privateKey: Element) {
  /**
   * The properties path is resolved against the process working directory.
   */
  val pairing: Pairing = PairingFactory.getPairing("src/main/resources/properties/a.properties")

  val publicKey: Element = pairing.pairing(g1Gen.duplicate().mulZn(privateKey.duplicate()), g1Gen.duplicate())
  val publicKeyPrePow: ElementPowPreProcessing = publicKey.getElementPowPreProcessing()

  val c: Element = pairing.pairing(g1Gen.duplicate(), g1Gen.duplicate())

  val g1PrepairingProcessing: PairingPreProcessing = pairing.getPairingPreProcessingFromElement(g1Gen)

  def sign(msg: Array[Byte]): (Element, Element) = SchemaCSignatureUtils.sign(msg, privateKey, pairing, g1Gen)

}
