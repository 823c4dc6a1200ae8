/*
 * Holds a signer's key and, built once at construction, the public key, the pairing value g3 and
 * fixed-base power tables that verification reuses; signing is delegated to SchemaANewUtils.
 */
package org.calvinor.signature.schemaANew

import it.unisa.dia.gas.jpbc.{Element, ElementPowPreProcessing, Pairing}

case class SchemaANewProver(g1Gen: Element,
                            g2Gen: Element,
                            privateKey: Element,
                            pairing: Pairing) {

  val privateKeyPowProc: ElementPowPreProcessing = privateKey.getElementPowPreProcessing
  val g1PrePow: ElementPowPreProcessing = g1Gen.getElementPowPreProcessing
  /**
   * Bilinearity makes this equal g3 raised to privateKey, which is the identity verify checks
   * against.
   */
  val publicKey: Element = pairing.pairing(g1Gen.duplicate.powZn(privateKey.duplicate), g2Gen.duplicate)
  val g3: Element = pairing.pairing(g1Gen.duplicate, g2Gen.duplicate)
  val publicKeyPrePow: ElementPowPreProcessing = publicKey.getElementPowPreProcessing
  val g3PrePow: ElementPowPreProcessing = g3.getElementPowPreProcessing

  def sign(msg: Array[Byte]): (Element, Element) = SchemaANewUtils.sign(msg, privateKey, pairing)
}
