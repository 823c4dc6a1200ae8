/*
 * Runs the section-seven setup for three users and checks the identification protocol against it.
 * The helper accepts plays one round: the prover's firstStep, the verifier's secondStep, the
 * prover's thirdStep, then checkCorrectness under a given signature of gTilda. A prover whose
 * element is the setup's secret times composition must pass. A random element, or the right
 * element with a one-bit change in the signature, must fail.
 */
package org.calvinor.sectionSeven

import it.unisa.dia.gas.jpbc.Element
import it.unisa.dia.gas.plaf.jpbc.pairing.PairingFactory
import org.junit.Assert.{assertEquals, assertFalse, assertTrue}
import org.junit.Test
import scorex.crypto.signatures.Signature

class SectionSevenTest {
  private val pairing = PairingFactory.getPairing("src/main/resources/properties/a.properties")
  private val g1 = pairing.getG1.newRandomElement().getImmutable
  private val sectionSeven = SectionSeven(g1, g1, pairing)
  private val (users, gTilda, signature, composition) = sectionSeven.genElems(3)
  private val verifier = Verifier(g1, pairing, gTilda)

  /**
   * A new Prover is built for each call, so no state carries over between the rounds of one test.
   */
  private def accepts(userX: Element, signature: Signature): Boolean = {
    val prover = Prover(g1, g1, pairing, userX)
    verifier.checkCorrectness(prover.firstStep(), prover.thirdStep(verifier.secondStep()), signature = signature,
      gTilda = gTilda, genId = SectionSeven.genIdentificator, genPublicKey = sectionSeven.getPublicKey)
  }

  @Test def setUpGivesTheUsersAndASignedGTilda(): Unit = {
    assertEquals(3, users.size)
    assertTrue(verifier.checkSignature(signature, gTilda, SectionSeven.genIdentificator, sectionSeven.getPublicKey))
    // A second setup on the same generators and pairing must give a different public key, so the
    // key does not follow from g1 and pairing alone.
    assertFalse(SectionSeven(g1, g1, pairing).getPublicKey sameElements sectionSeven.getPublicKey)
  }

  @Test def protocolAcceptsOnlyTheSecretsHolderUnderTheGeneratorsSignature(): Unit = {
    val secret = pairing.getZr.newElementFromHash(sectionSeven.secret, 0, sectionSeven.secret.length)
    val userX = secret.mul(composition).getImmutable
    assertTrue(accepts(userX, signature))
    assertFalse(accepts(pairing.getZr.newRandomElement().getImmutable, signature))
    val changed = signature.clone()
    changed(0) = (changed(0) ^ 1).toByte
    assertFalse(accepts(userX, Signature @@ changed))
  }
}
