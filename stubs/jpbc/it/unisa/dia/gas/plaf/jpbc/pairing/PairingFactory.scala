// Stand-in for jPBC, which no registry here serves (written for this project, not jPBC's code): loads the
// `key value` parameter files of type a (with its pairing) and type d (its curve groups only).
package it.unisa.dia.gas.plaf.jpbc.pairing

import java.math.BigInteger
import java.math.BigInteger.{ONE, ZERO}
import java.security.SecureRandom

import it.unisa.dia.gas.jpbc.{Element, Field, Pairing, PairingPreProcessing}
import org.bouncycastle.math.ec.{ECCurve, ECPoint}

import scala.collection.mutable
import scala.io.Source

object PairingFactory {
  private[pairing] val random = new SecureRandom()
  private val instance = new PairingFactory
  private val pairings = mutable.Map.empty[Map[String, String], Pairing]

  def getInstance(): PairingFactory = instance

  /** Files with the same parameters give the same pairing, so their elements work together. */
  def getPairing(path: String): Pairing = {
    val source = Source.fromFile(path)
    val params = try source.getLines().map(_.trim.split("\\s+", 2)).collect { case Array(k, v) => k -> v }.toMap
    finally source.close()
    pairings.synchronized(pairings.getOrElseUpdate(params, new StandInPairing(params)))
  }
}

class PairingFactory {
  /** Ignored: there is no native PBC library here. */
  def setUsePBCWhenPossible(use: Boolean): Unit = ()
}

/**
 * G1 = G2 is the file's curve y^2 = x^3 + a*x + b (type a: a = 1, b = 0). Only type a pairs: the reduced
 * Tate pairing with the distortion map psi(x, y) = (-x, i*y) into GT.
 */
class StandInPairing(params: Map[String, String]) extends Pairing {
  private def number(key: String) = new BigInteger(params(key))

  private val typeA = params("type") == "a"
  private val q = number("q")
  private val r = number("r")
  private val zr = new PrimeField(r)
  private val gt = new GTField(q, r)
  private val g1 = new CurveField(
    new ECCurve.Fp(q, if (typeA) ONE else number("a"), if (typeA) ZERO else number("b"), r, number("h")),
    new PrimeField(q))

  def getG1(): Field[Element] = g1
  def getG2(): Field[Element] = g1
  def getGT(): Field[Element] = if (typeA) gt else StandIn.unsupported
  def getZr(): Field[Element] = zr

  def pairing(a: Element, b: Element): Element =
    if (!typeA) StandIn.unsupported
    else if (a.isZero() || b.isZero()) gt.element(gt.one)
    else gt.element(tate(a.asInstanceOf[CurveElement].value, b.asInstanceOf[CurveElement].value))

  def getPairingPreProcessingFromElement(a: Element): PairingPreProcessing = {
    val fixed = a.getImmutable()
    new PairingPreProcessing {
      def pairing(b: Element): Element = StandInPairing.this.pairing(fixed, b)
    }
  }

  /** f_{r,P}(psi(Q))^((q^2 - 1)/r) by Miller's algorithm over the bits of r, in affine coordinates. */
  private def tate(p: ECPoint, b: ECPoint): (BigInteger, BigInteger) = {
    val (xp, yp) = (p.getAffineXCoord.toBigInteger, p.getAffineYCoord.toBigInteger)
    val (xq, yq) = (b.getAffineXCoord.toBigInteger, b.getAffineYCoord.toBigInteger)
    // The line of slope l through (x, y), at psi(Q). Vertical lines lie in F_q: the final power makes them 1.
    def line(l: BigInteger, x: BigInteger, y: BigInteger) = (l.multiply(xq.add(x)).subtract(y).mod(q), yq)
    var (x, y, f) = (xp, yp, gt.one)
    for (i <- r.bitLength - 2 to 0 by -1) {
      val tangent = x.multiply(x).multiply(BigInteger.valueOf(3)).add(ONE).multiply(y.shiftLeft(1).modInverse(q)).mod(q)
      f = gt.mul(gt.mul(f, f), line(tangent, x, y))
      val x2 = tangent.multiply(tangent).subtract(x.shiftLeft(1)).mod(q)
      y = tangent.multiply(x.subtract(x2)).subtract(y).mod(q)
      x = x2
      // x = xp only at the last bit, where T = -P and T + P is infinity (a vertical line).
      if (r.testBit(i) && x != xp) {
        val chord = yp.subtract(y).multiply(xp.subtract(x).modInverse(q)).mod(q)
        f = gt.mul(f, line(chord, x, y))
        val x3 = chord.multiply(chord).subtract(x).subtract(xp).mod(q)
        y = chord.multiply(x.subtract(x3)).subtract(y).mod(q)
        x = x3
      }
    }
    // f^(q - 1) = conj(f) / f, since the q-th power of F_{q^2} is conjugation when q = 3 (mod 4).
    val fqMinus1 = gt.mul((f._1, f._2.negate().mod(q)), gt.inverse(f))
    gt.pow(fqMinus1, q.add(ONE).divide(r))
  }
}
