// Stand-in for jPBC, which no registry here serves (written for this project, not jPBC's code): the
// prime fields, curve groups and GT that the project calls, with real arithmetic. BouncyCastle does the
// arithmetic of the curve over F_q.
package it.unisa.dia.gas.plaf.jpbc.pairing

import java.math.BigInteger
import java.math.BigInteger.{ONE, ZERO}

import it.unisa.dia.gas.jpbc.{Element, ElementPowPreProcessing, Field, Point}
import org.bouncycastle.math.ec.{ECCurve, ECPoint}
import org.bouncycastle.util.BigIntegers

private[pairing] object StandIn {
  def unsupported: Nothing = throw new UnsupportedOperationException("not used by this project's jPBC stand-in")
}

import StandIn.unsupported

/**
 * An element holding a value of type V. A mutating call sets the value of a mutable element and returns
 * it; on an immutable element it returns a new immutable element instead.
 */
abstract class StandInElement[V](private[pairing] var value: V, immutable: Boolean) extends Element {
  protected def make(v: V, immutable: Boolean): Element

  protected def set(v: V): Element = if (immutable) make(v, immutable = true) else { value = v; this }

  def getImmutable(): Element = make(value, immutable = true)
  def duplicate(): Element = make(value, immutable = false)
  def powZn(z: Element): Element = pow(z.toBigInteger())
  def mulZn(z: Element): Element = unsupported
  def mul(e: Element): Element = unsupported
  def mul(z: Int): Element = unsupported
  def add(e: Element): Element = unsupported
  def sub(e: Element): Element = unsupported
  def invert(): Element = unsupported
  def div(e: Element): Element = unsupported
  def isZero(): Boolean = unsupported
  def toBigInteger(): BigInteger = unsupported

  def getElementPowPreProcessing(): ElementPowPreProcessing = {
    val base = getImmutable()
    new ElementPowPreProcessing {
      def pow(n: BigInteger): Element = base.duplicate().pow(n)
      def powZn(z: Element): Element = base.duplicate().powZn(z)
    }
  }

  override def equals(other: Any): Boolean = other match {
    case that: StandInElement[_] => (that.getField() eq getField()) && that.value == value
    case _ => false
  }

  override def hashCode(): Int = value.hashCode()
}

abstract class StandInField extends Field[Element] {
  def add(a: Array[Element], b: Array[Element]): Array[Element] = a.zip(b).map { case (x, y) => x.add(y) }
  def newElement(n: BigInteger): Element = unsupported
  def newRandomElement(): Element = unsupported
  def newElementFromHash(bytes: Array[Byte], offset: Int, length: Int): Element = unsupported
  def newElementFromBytes(bytes: Array[Byte]): Element = unsupported
}

/** The integers modulo a prime: Zr, and F_q, where the coordinates of points lie. */
class PrimeField(order: BigInteger) extends StandInField {
  val length: Int = (order.bitLength + 7) / 8

  def getOrder(): BigInteger = order
  def newElement(): Element = newElement(ZERO)
  override def newElement(n: BigInteger): Element = new PrimeElement(this, n.mod(order), false)
  override def newRandomElement(): Element =
    newElement(BigIntegers.createRandomInRange(ZERO, order.subtract(ONE), PairingFactory.random))
  override def newElementFromHash(bytes: Array[Byte], offset: Int, length: Int): Element =
    newElement(new BigInteger(1, bytes.slice(offset, offset + length)))
  override def newElementFromBytes(bytes: Array[Byte]): Element = newElement(new BigInteger(1, bytes.take(length)))
}

/** An element of a prime field; an argument from another prime field counts by its toBigInteger. */
class PrimeElement(field: PrimeField, v: BigInteger, immutable: Boolean)
  extends StandInElement[BigInteger](v, immutable) {
  private val modulus = field.getOrder()

  protected def make(v: BigInteger, immutable: Boolean): Element = new PrimeElement(field, v, immutable)

  private def op(f: BigInteger => BigInteger): Element = set(f(value).mod(modulus))

  def getField(): Field[_ <: Element] = field
  override def mulZn(z: Element): Element = mul(z)
  override def mul(e: Element): Element = op(_.multiply(e.toBigInteger()))
  override def add(e: Element): Element = op(_.add(e.toBigInteger()))
  override def sub(e: Element): Element = op(_.subtract(e.toBigInteger()))
  override def invert(): Element = op(_.modInverse(modulus))
  override def div(e: Element): Element = op(_.multiply(e.toBigInteger().modInverse(modulus)))
  def pow(n: BigInteger): Element = op(_.modPow(n, modulus))
  override def isZero(): Boolean = value.signum == 0
  def toBytes(): Array[Byte] = BigIntegers.asUnsignedByteArray(field.length, value)
  override def toBigInteger(): BigInteger = value
  override def toString: String = value.toString
}

/** The points of order r on a curve over F_q (the base field), written multiplicatively as jPBC does. */
class CurveField(curve: ECCurve, val base: PrimeField) extends StandInField {
  def getOrder(): BigInteger = curve.getOrder
  def newElement(): Element = element(curve.getInfinity)

  override def newRandomElement(): Element = {
    val bytes = new Array[Byte](base.length)
    PairingFactory.random.nextBytes(bytes)
    newElementFromHash(bytes, 0, bytes.length)
  }

  /** x from the bytes, then x + 1 until x^3 + a*x + b is a square; that point times the cofactor. */
  override def newElementFromHash(bytes: Array[Byte], offset: Int, length: Int): Element = {
    val xs = Iterator.iterate(new BigInteger(1, bytes.slice(offset, offset + length)))(_.add(ONE))
    element(xs.flatMap(x => lift(x.mod(base.getOrder()))).next().multiply(curve.getCofactor))
  }

  private[pairing] def element(p: ECPoint): Element = new CurveElement(this, p.normalize(), false)

  /** The point with this x whose y is the square root that BouncyCastle gives, if there is one. */
  private[pairing] def lift(x: BigInteger): Option[ECPoint] = {
    val fx = curve.fromBigInteger(x)
    Option(fx.square().add(curve.getA).multiply(fx).add(curve.getB).sqrt())
      .map(y => curve.createPoint(x, y.toBigInteger))
  }
}

class CurveElement(field: CurveField, p: ECPoint, immutable: Boolean)
  extends StandInElement[ECPoint](p, immutable) with Point {
  protected def make(v: ECPoint, immutable: Boolean): Element = new CurveElement(field, v.normalize(), immutable)

  override protected def set(v: ECPoint): Element = super.set(v.normalize())

  private def point(e: Element): ECPoint = e.asInstanceOf[CurveElement].value

  def getField(): Field[_ <: Element] = field
  override def mulZn(z: Element): Element = pow(z.toBigInteger())
  override def mul(e: Element): Element = add(e)
  override def mul(z: Int): Element = pow(BigInteger.valueOf(z))
  override def add(e: Element): Element = set(value.add(point(e)))
  def pow(n: BigInteger): Element = set(value.multiply(n))
  override def isZero(): Boolean = value.isInfinity

  def getX(): Element = field.base.newElement(value.getAffineXCoord.toBigInteger)
  def getY(): Element = field.base.newElement(value.getAffineYCoord.toBigInteger)
  def toBytes(): Array[Byte] = if (isZero()) new Array[Byte](2 * field.base.length) else toBytesX() ++ getY().toBytes()
  def toBytesX(): Array[Byte] = getX().toBytes()
  def toBytesCompressed(): Array[Byte] = toBytesX() :+ (if (value.getAffineYCoord.testBitZero()) 1 else 0).toByte

  def setFromBytesCompressed(bytes: Array[Byte]): Int = {
    val length = field.base.length
    val p = field.lift(new BigInteger(1, bytes.take(length))).get
    set(if (p.getAffineYCoord.testBitZero() == (bytes(length) == 1)) p else p.negate())
    length + 1
  }

  override def toString: String = if (isZero()) "O" else s"($getX,$getY)"
}

/** GT of a type a pairing: the order-r subgroup of F_{q^2}*, with F_{q^2} = F_q[i]/(i^2 + 1). */
class GTField(q: BigInteger, r: BigInteger) extends StandInField {
  type Fq2 = (BigInteger, BigInteger)
  val length: Int = (q.bitLength + 7) / 8
  val one: Fq2 = (ONE, ZERO)

  def getOrder(): BigInteger = r
  def newElement(): Element = unsupported

  /** The element whose X and Y are the two halves of n's bytes: the inverse of toBigInteger. */
  override def newElement(n: BigInteger): Element = {
    val bytes = BigIntegers.asUnsignedByteArray(2 * length, n)
    element((new BigInteger(1, bytes.take(length)).mod(q), new BigInteger(1, bytes.drop(length)).mod(q)))
  }

  private[pairing] def element(v: Fq2): Element = new GTElement(this, v, false)

  def mul(a: Fq2, b: Fq2): Fq2 = (a._1.multiply(b._1).subtract(a._2.multiply(b._2)).mod(q),
    a._1.multiply(b._2).add(a._2.multiply(b._1)).mod(q))

  def inverse(a: Fq2): Fq2 = {
    val norm = a._1.multiply(a._1).add(a._2.multiply(a._2)).modInverse(q)
    (a._1.multiply(norm).mod(q), a._2.negate().multiply(norm).mod(q))
  }

  def pow(a: Fq2, n: BigInteger): Fq2 =
    if (n.signum < 0) pow(inverse(a), n.negate())
    else (n.bitLength - 1 to 0 by -1).foldLeft(one) { (acc, i) =>
      val square = mul(acc, acc)
      if (n.testBit(i)) mul(square, a) else square
    }
}

class GTElement(field: GTField, v: (BigInteger, BigInteger), immutable: Boolean)
  extends StandInElement[(BigInteger, BigInteger)](v, immutable) {
  protected def make(v: (BigInteger, BigInteger), immutable: Boolean): Element = new GTElement(field, v, immutable)

  def getField(): Field[_ <: Element] = field
  override def mul(e: Element): Element = set(field.mul(value, e.asInstanceOf[GTElement].value))
  def pow(n: BigInteger): Element = set(field.pow(value, n))
  def toBytes(): Array[Byte] =
    BigIntegers.asUnsignedByteArray(field.length, value._1) ++ BigIntegers.asUnsignedByteArray(field.length, value._2)
  override def toBigInteger(): BigInteger = new BigInteger(1, toBytes())
  override def toString: String = s"(${value._1},${value._2})"
}
