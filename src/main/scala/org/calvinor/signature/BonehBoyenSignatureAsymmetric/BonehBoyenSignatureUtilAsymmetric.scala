/*
 * Signs and checks messages where a signature is (Q, epsilon). The hash gives a scalar fi, and a
 * random epsilon keeps omega = privateKey1 + fi + epsilon·privateKey2 nonzero. Q is g1 raised to
 * 1/omega. Verify rebuilds omega in the second group and checks the pairing against g3.
 */
package org.calvinor.signature.BonehBoyenSignatureAsymmetric

import it.unisa.dia.gas.jpbc.{Element, ElementPowPreProcessing, Pairing}
import org.calvinor.sectionSeven.Utils.hash

object BonehBoyenSignatureUtilAsymmetric {

  /**
    * Signing algorithm.
    *
    * @param messageToSign message to sign
    * @return signature (Q, epsilon)
    */
  def sign(messageToSign: Array[Byte],
           privateKey1: Element,
           privateKey2: Element,
           g1PrePow: ElementPowPreProcessing,
           g3: Element,
           pairing: Pairing): (Element, Element) = {

    val msgHash: Array[Byte] = hash(messageToSign)
    // The digest is mapped into Zr, so the signer and the verifier derive the same fi from the
    // same bytes.
    val fi: Element = pairing.getZr.newElementFromHash(msgHash, 0, msgHash.length).getImmutable

    val (omega: Element, epsilon: Element) =
      genCorrectOmegaAndEpsilon(fi.duplicate(), privateKey1.duplicate(), privateKey2.duplicate(), pairing)

    // Inverting needs omega nonzero, which genCorrectOmegaAndEpsilon guarantees.
    val Q: Element = g1PrePow.powZn(omega.invert())

    (Q.getImmutable, epsilon.getImmutable)
  }

  def genCorrectOmegaAndEpsilon(fi: Element,
                                privateKey1: Element,
                                privateKey2: Element,
                                pairing: Pairing): (Element, Element) = {
    var epsilon: Element = pairing.getZr.newRandomElement().getImmutable
    var omega: Element = privateKey1.duplicate().add(fi).duplicate().add(epsilon.duplicate().mul(privateKey2))
    // A zero omega has no inverse in Zr, so a fresh epsilon is drawn until the sum is nonzero.
    while (omega.isZero) {
      epsilon = pairing.getZr.newRandomElement().getImmutable
      omega = privateKey1.duplicate().add(fi).duplicate().add(epsilon.duplicate().mul(privateKey2))
    }
    (omega, epsilon)
  }

  def verify(msg: Array[Byte],
             signature: (Element, Element),
             publicKey1: Element,
             publicKey2PrePow: ElementPowPreProcessing,
             g2PrePow: ElementPowPreProcessing,
             g3: Element,
             pairing: Pairing): Boolean = {
    val msgHash: Array[Byte] = hash(msg)
    val fi: Element = pairing.getZr.newElementFromHash(msgHash, 0, msgHash.length).getImmutable
    // The point sum equals g2 scaled by omega. So e(Q, sum) = e(g1, g2)^(omega/omega) = g3 for a
    // genuine signature.
    val secondPairingPart: Element = publicKey1.duplicate().add(g2PrePow.powZn(fi).duplicate())
      .add(publicKey2PrePow.powZn(signature._2.duplicate()))
    if(pairing.pairing(signature._1.duplicate(), secondPairingPart.duplicate()) == g3)
      true
    else
      throw new Exception("fail!")
  }
}
