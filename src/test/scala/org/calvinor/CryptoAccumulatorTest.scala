package org.calvinor

import java.io.ByteArrayOutputStream

import org.junit.Assert.assertEquals
import org.junit.Test

class CryptoAccumulatorTest {

  // The point is random and a wrong y is the other root, so a few runs are needed to see a fault.
  @Test def restoresThePointFromItsCompressedEncoding(): Unit = for (_ <- 1 to 8) {
    val out = new ByteArrayOutputStream()
    Console.withOut(out)(CryptoAccumulator.main(Array.empty))
    val lines = out.toString.linesIterator.toList
    val original = lines.filter(_.startsWith("Point: ")).map(_.stripPrefix("Point: "))
    val restored = lines.filter(_.startsWith("Pointrecovered: ")).map(_.stripPrefix("Pointrecovered: "))
    assertEquals(2, original.size)
    assertEquals(original, restored)
  }
}
