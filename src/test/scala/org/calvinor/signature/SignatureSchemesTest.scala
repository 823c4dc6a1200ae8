/*
 * Runs nine signature schemes through one pattern. A prover is built from random generators and a
 * fresh Zr key and signs "message". Its verify must return true for that message and throw for
 * "messagf". Each verify call gets the public keys, precomputed pairing or power tables and
 * constants that the prover exposes. The message is left as the open first argument, so
 * signsAndRejects can pass it both inputs.
 */
package org.calvinor.signature

import it.unisa.dia.gas.plaf.jpbc.pairing.PairingFactory
import org.calvinor.signature.BohenBoyenSignatureSymetric._
import org.calvinor.signature.BonehBoyenSignatureAsymmetric._
import org.calvinor.signature.ECDSA._
import org.calvinor.signature.SchemaA3._
import org.calvinor.signature.SchemaA4._
import org.calvinor.signature.SchemaBNew._
import org.calvinor.signature.SchemaC._
import org.calvinor.signature.SchnorrSignature._
import org.calvinor.signature.schemaANew._
import org.junit.Assert.{assertThrows, assertTrue}
import org.junit.Test

class SignatureSchemesTest {
  private val pairing = PairingFactory.getPairing("src/main/resources/properties/a.properties")
  private val g1 = pairing.getG1.newRandomElement().getImmutable
  private val g2 = pairing.getG2.newRandomElement().getImmutable
  private val msg = "message".getBytes
  /**
   * Differs from msg in one letter only, so verify is given an input almost the same as the signed
   * one.
   */
  private val tampered = "messagf".getBytes

  // Keys as newRandomElement() gives them, mutable: a scheme that changes its key in place fails.
  private def key = pairing.getZr.newRandomElement()

  /** Verify holds for the signed message and throws for a tampered one. */
  private def signsAndRejects(verify: Array[Byte] => Boolean): Unit = {
    assertTrue(verify(msg))
    // A tampered message must make verify throw. If verify returns false instead, the test fails,
    // because assertThrows sees no exception.
    assertThrows(classOf[Exception], () => verify(tampered))
  }

  @Test def bohenBoyenSymetric(): Unit = {
    val prover = BohenBoyenSignatureSymetricProver(g1, key)
    val signature = prover.sign(msg)
    // Here the pairing precomputation for the signature's first part is built from signature._1 by
    // the test itself, not taken from the prover.
    signsAndRejects(BohenBoyenSignatureSymetricSignatureUtils.verify(_, signature,
      pairing.getPairingPreProcessingFromElement(signature._1), prover.pairing, g1, prover.g1PreProc,
      prover.publicKeys, prover.publicKeyPreProc, prover.generatorPairing))
  }

  @Test def bonehBoyenAsymmetric(): Unit = {
    // key is a def, so the two key arguments are separate random elements.
    val prover = BonehBoyenSignatureAsymmetricProver(g1, g2, key, key, pairing)
    val signature = prover.sign(msg)
    signsAndRejects(BonehBoyenSignatureUtilAsymmetric.verify(_, signature, prover.publicKey1,
      prover.publicKey2PrePow, prover.g2PrePow, prover.g3, pairing))
  }

  /**
   * Signing twice with one prover checks that the first sign leaves the prover usable. Only the
   * second signature is verified.
   */
  @Test def ecdsaSignsTwiceWithOneKey(): Unit = {
    val prover = ECDSAProver(g1, key, pairing)
    prover.sign(msg)
    val signature = prover.sign(msg)
    signsAndRejects(ECDSASignatureUtils.verify(_, signature, prover.publicKey, prover.publicKeyPrePow, pairing,
      g1, prover.g1PrePow))
  }

  @Test def schemaA3(): Unit = {
    val prover = SchemaA3Prover(g1, key)
    val signature = prover.sign(msg)
    signsAndRejects(SchemaA3SignatureUtils.verify(_, prover.publicKey, signature, g1,
      prover.g1PreProcessingPairing, prover.g1PrePow, prover.pairing, prover.c))
  }

  @Test def schemaA4(): Unit = {
    val prover = SchemaA4Prover(g1, key)
    val signature = prover.sign(msg)
    signsAndRejects(SchemaA4SignatureUtils.verify(_, prover.publicKey, signature, prover.gPrePow, prover.pairing,
      prover.c))
  }

  @Test def schemaBNew(): Unit = {
    val prover = SchemaBNewProver(g1, g2, key, pairing)
    val signature = prover.sign(msg)
    signsAndRejects(SchemaBNewSignatureUtils.verify(_, prover.publicKey, prover.publicKeyPrePow, signature,
      prover.g3, pairing))
  }

  @Test def schemaC(): Unit = {
    val prover = SchemaCProver(g1, key)
    val signature = prover.sign(msg)
    signsAndRejects(SchemaCSignatureUtils.verify(_, prover.publicKey, prover.publicKeyPrePow, signature,
      prover.pairing, g1, prover.g1PrepairingProcessing, prover.c))
  }

  @Test def schnorr(): Unit = {
    val prover = SchnorrProver(g1, key, pairing)
    val signature = prover.sign(msg)
    signsAndRejects(SchnorrSignatureUtils.verify(_, prover.publicKey, signature, prover.g1PrePow,
      prover.publicKeyPrePow, pairing))
  }

  @Test def schemaANew(): Unit = {
    val prover = SchemaANewProver(g1, g2, key, pairing)
    val signature = prover.sign(msg)
    signsAndRejects(SchemaANewUtils.verify(_, prover.publicKey, prover.publicKeyPrePow, signature,
      prover.g3PrePow, pairing))
  }
}
