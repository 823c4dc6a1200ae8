/*
 * Signing hashes the message to fi in Zr, draws random ny1 and ny2 until omega = x*fi*ny1 + ny2 is
 * non-zero, then outputs gamma = x^2*ny1/omega and delta = ny2/omega. Verifying recomputes fi and
 * checks that g3^(gamma*fi) * pk^delta equals pk, which holds when pk = g3^x.
 */
package org.calvinor.signature.schemaANew

import it.unisa.dia.gas.jpbc.{Element, ElementPowPreProcessing, Pairing}
import org.calvinor.sectionSeven.Utils

object SchemaANewUtils {

  def sign(messageToSign: Array[Byte], privateKey: Element, pairing: Pairing): (Element, Element) = {
    val msgHash: Array[Byte] = Utils.hash(messageToSign)
    val fi: Element = pairing.getZr.newElementFromHash(msgHash, 0, msgHash.length)
    val (omega: Element, ny1: Element, ny2: Element) = genCorrectOmegaAndNy(privateKey, fi, pairing)
    genCorrectGammaAndDelta(privateKey, ny1, ny2, omega)
  }

  def genCorrectOmegaAndNy(privateKey: Element, fi: Element, pairing: Pairing): (Element, Element, Element) = {
    var omega: Element = null
    var ny1: Element = null
    var ny2: Element = null
    // omega is inverted later, so draw new randoms until it is non-zero
    do {
      val (n1: Element, n2: Element) = gen2RandomZrElems(pairing)
      ny1= n1
      ny2= n2
      omega = privateKey.duplicate.mul(fi.duplicate).mul(ny1.duplicate).add(ny2)
    } while (omega.isZero)
    (omega, ny1, ny2)
  }

  def genCorrectGammaAndDelta(privateKey: Element,
                              ny1: Element,
                              ny2: Element,
                              omega: Element): (Element, Element) = {
    // Exponent check: gamma*fi + x*delta = x*(x*fi*ny1 + ny2)/omega, which is x because omega is
    // exactly that bracket.
    val gamma: Element = privateKey.duplicate.mul(privateKey.duplicate).mul(ny1.duplicate).mul(omega.duplicate.invert)
    val delta: Element = ny2.duplicate.mul(omega.duplicate.invert)
    (gamma.getImmutable, delta.getImmutable)
  }

  def verify(messageToSign: Array[Byte],
             publicKey: Element,
             publicKeyPrePow: ElementPowPreProcessing,
             signature: (Element, Element),
             g3GenPrePow: ElementPowPreProcessing,
             pairing: Pairing): Boolean = {
    val msgHash: Array[Byte] = Utils.hash(messageToSign)
    val fi: Element = pairing.getZr.newElementFromHash(msgHash, 0, msgHash.length)
    // Exponents are converted to BigInteger because the preprocessed tables take integer powers.
    val res: Boolean = g3GenPrePow.pow(signature._1.mul(fi.duplicate).toBigInteger)
      .mul(publicKeyPrePow.pow(signature._2.toBigInteger)) == publicKey
    // A mismatch throws rather than returning false, so callers only ever see true.
    if (res) true else throw new Exception("failed!")
  }

  def gen2RandomZrElems(pairing: Pairing): (Element, Element) = {
    var ny1: Element = null
    var ny2: Element = null
    do {
      ny1 = pairing.getZr.newRandomElement()
      ny2 = pairing.getZr.newRandomElement()
    } while (ny1 == ny2)
    (ny1, ny2)
  }
}
