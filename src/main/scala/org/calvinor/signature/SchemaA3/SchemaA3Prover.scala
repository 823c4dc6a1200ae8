/*
 * Builds a signer from a generator g1 and private scalar x, with pairing parameters loaded from a
 * properties file. The public key is the pair (g1·x, e(g1·x², g1)), and c = e(g1·x, g1) is the
 * value that SchemaA3SignatureUtils.verify compares against. Signing goes to
 * SchemaA3SignatureUtils.sign.
 */
package org.calvinor.signature.SchemaA3

import it.unisa.dia.gas.jpbc.{Element, ElementPowPreProcessing, Pairing, PairingPreProcessing}
import it.unisa.dia.gas.plaf.jpbc.pairing.PairingFactory

case class SchemaA3Prover(g1Gen: Element,
                          privateKey: Element) {

  val pairing: Pairing = PairingFactory.getPairing("src/main/resources/properties/a.properties")
  PairingFactory.getInstance.setUsePBCWhenPossible(true)

  val privateKeyPowProc: ElementPowPreProcessing = privateKey.getElementPowPreProcessing
  val g1PrePow: ElementPowPreProcessing = g1Gen.getElementPowPreProcessing

  val publicKey: (Element, Element) = g1Gen.duplicate.mulZn(privateKey) ->
    pairing.pairing(g1Gen.duplicate().mulZn(privateKey.duplicate.mulZn(privateKey.duplicate)),
      g1Gen.duplicate)

  val g1PreProcessingPairing: PairingPreProcessing = pairing.getPairingPreProcessingFromElement(g1Gen)
  val c: Element = pairing.pairing(publicKey._1, g1Gen)

  def sign(msg: Array[Byte]): (Element, Element) = SchemaA3SignatureUtils.sign(msg, privateKey, pairing)
}
