/*
 * Runs the prover side of a pairing-based exchange with secret scalar userX and point userP. A
 * random epsilon is picked at construction, and firstStep sends epsilon·P. thirdStep answers the
 * verifier's point p2 with e((epsilon+x)·P, p2). Both steps use that same epsilon by default.
 */
package org.calvinor.sectionSeven

import it.unisa.dia.gas.jpbc.{Element, Pairing}

case class Prover(generatorG1: Element,
                  userP: Element,
                  pairing: Pairing,
                  userX: Element) {

  /**
   * Drawn once per Prover, so the default firstStep and thirdStep calls share one epsilon.
   */
  private val userEpsilon: Element = genCorrectEpsilon //User's random value

  /**
    * Calculate first step of Prover
    *
    * @return :: Element
    */
  def firstStep(epsilon: Element = userEpsilon): Element = userP.duplicate().mulZn(epsilon).getImmutable

  /**
    * Calculate third step of Prover
    *
    * @param p2 - Element
    * @return :: Element
    */
  def thirdStep(p2: Element, epsilon: Element = userEpsilon): Element = {
    // The duplicate() calls keep epsilon and userX unchanged, since jpbc add and mulZn work in
    // place.
    val firstElem = userP.duplicate().mulZn(epsilon.duplicate().add(userX.duplicate()).getImmutable).getImmutable
    pairing.pairing(firstElem, p2.duplicate()).getImmutable
  }

  /**
    * Generates corrects's epsilon value
    *
    * @return : Element
    */
  def genCorrectEpsilon: Element = {
    val possibleEpsilon: Element = pairing.getZr.newRandomElement().getImmutable
    val possibleCorrectFirstStep: Array[Byte] = userP.duplicate().mulZn(possibleEpsilon).getImmutable.toBytes
    // The G1 identity is taken as the generator times 0 and compared by bytes.
    val G1Zero: Array[Byte] = generatorG1.duplicate().mul(0).toBytes
    val possibleCorrectThirdStep: Array[Byte] = userP.duplicate()
      .mulZn(possibleEpsilon.duplicate().add(userX.duplicate()).getImmutable).toBytes
    // Draws again recursively until neither epsilon·P nor (epsilon+x)·P is the identity.
    if (!G1Zero.sameElements(possibleCorrectFirstStep) && !G1Zero.sameElements(possibleCorrectThirdStep)) possibleEpsilon
    else genCorrectEpsilon
  }
}
