/*
 * Checks a response in two stages: first a Curve25519 signature over the RIPEMD-160 hash of gTilda
 * and genId, then a pairing equation recomputed from composition, p1 and a random fi. The fi is
 * drawn once per instance, so secondStep and checkCorrectness share it by default.
 */
package org.calvinor.sectionSeven

import it.unisa.dia.gas.jpbc.{Element, Pairing}
import org.calvinor.sectionSeven.Utils.hash
import scorex.crypto.signatures.{Curve25519, PublicKey, Signature}

case class Verifier(generatorG1: Element,
                    pairing: Pairing,
                    composition: Element) {

  /**
   * Fixed at construction; passing another fi to either method breaks that agreement.
   */
  private val fi = generateFi

  def secondStep(fi: Element = fi): Element = generatorG1.duplicate().mulZn(fi).getImmutable

  def checkCorrectness(p1: Element,
                       g1: Element,
                       fi: Element = fi,
                       signature: Signature,
                       gTilda: Element,
                       genId: Array[Byte],
                       genPublicKey: PublicKey): Boolean = {
    // The pairing check runs only if the signature verifies.
    if(checkSignature(signature, gTilda, genId, genPublicKey)) {
      // Pairs p1 with generatorG1·fi, the same value secondStep returns.
      val g2: Element = pairing.pairing(p1.duplicate, secondStep(fi)).getImmutable
      val gTildaPowFi =
        // The expected value is composition^fi · e(p1, generatorG1·fi); duplicate leaves
        // composition untouched, since powZn changes its receiver.
        composition.duplicate().powZn(fi).mul(g2)
      // Compares byte encodings, not element objects.
      g1.toBytes sameElements gTildaPowFi.toBytes
    } else {
      false
    }
  }

  def checkSignature(signature: Signature,
                     gTilda: Element,
                     genId: Array[Byte],
                     genPublicKey: PublicKey): Boolean = {
    // Both gTilda's bytes and genId must match what the signer hashed.
    Curve25519.verify(signature, hash(gTilda.toBytes ++ genId), genPublicKey)
  }

  // Draws random fi until generatorG1 * fi differs from the zero element of G1
  private def generateFi = {
    var possibleFi = pairing.getZr.newRandomElement.getImmutable
    var possibleCorrectSecondStep = generatorG1.duplicate().mulZn(possibleFi).getImmutable.toBytes
    // mul(0) on a copy gives the encoding of G1's zero element for the comparison.
    var G1Zero = generatorG1.duplicate.mul(0).toBytes

    while (G1Zero sameElements possibleCorrectSecondStep) {
      possibleFi = pairing.getZr.newRandomElement.getImmutable
      possibleCorrectSecondStep = generatorG1.duplicate().mulZn(possibleFi).getImmutable.toBytes
      G1Zero = generatorG1.duplicate.mul(0).toBytes
    }

    possibleFi
  }

}
