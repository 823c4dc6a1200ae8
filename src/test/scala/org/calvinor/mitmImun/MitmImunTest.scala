/*
 * Checks the verifier side of a pairing-based exchange and the digest check in Utils. The prover's
 * secrets a, b1 and b2 are random G1 points, and their pairings with g give the public gTilda,
 * roI1 and roI2. The first test builds c from the verifier's secondStep output. Each test expects
 * a copy of c with one bit changed to be refused.
 */
package org.calvinor.mitmImun

import it.unisa.dia.gas.plaf.jpbc.pairing.PairingFactory
import org.junit.Assert.{assertArrayEquals, assertEquals, assertFalse, assertTrue}
import org.junit.Test

class MitmImunTest {
  private val pairing = PairingFactory.getPairing("src/main/resources/properties/a.properties")
  /**
   * A def, so each use draws a fresh random point, for g, a, b1, b2, s1 and s2 alike.
   */
  private def point = pairing.getG1.newRandomElement().getImmutable
  private val g = point
  // What the prover knows: gTilda = e(a, g), RoI1 = e(b1, g), RoI2 = e(b2, g).
  private val (a, b1, b2) = (point, point, point)
  private val (gTilda, roI1, roI2) = (pairing.pairing(a, g).getImmutable, pairing.pairing(b1, g).getImmutable,
    pairing.pairing(b2, g).getImmutable)

  /**
   * Flips the low bit of the last byte in a copy, because updated returns a new array and leaves c
   * as it is.
   */
  private def changed(c: Array[Byte]) = c.updated(c.length - 1, (c.last ^ 1).toByte)

  @Test def verifierAcceptsOnlyTheProversC(): Unit = {
    val verifier = Verifier(g, g, pairing.getZr.newRandomElement().getImmutable, roI1, roI2, gTilda,
      pairing.getZr.newRandomElement().getImmutable, pairing)
    val gFi = verifier.secondStep()
    val (s1, s2) = (point, point)
    val c = Utils.hashFirst(pairing.pairing(a, gFi).mul(pairing.pairing(b1.add(b2), gFi))
      .mul(verifier.genElementG2(s1, s2)).toBytes, 160)
    assertTrue(verifier.fourthStep(s1, s2, c))
    assertFalse(verifier.fourthStep(s1, s2, changed(c)))
    assertArrayEquals(verifier.produceCommonKey(s1, s2, gTilda, roI1), verifier.produceCommonKey(s1, s2, gTilda, roI1))
  }

  @Test def checkForEqToCAcceptsOnlyGenCsFullDigest(): Unit = {
    val g3 = pairing.pairing(g, g).getImmutable
    val c = Utils.genC(gTilda.mul(roI1).mul(roI2), g3)
    assertEquals(64, c.length)
    assertTrue(Utils.checkForEqToC(gTilda, roI1, roI2, g3, c))
    assertFalse(Utils.checkForEqToC(gTilda, roI1, roI2, g3, changed(c)))
  }
}
