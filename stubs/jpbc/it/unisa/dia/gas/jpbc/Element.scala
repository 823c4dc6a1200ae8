// Stand-in for jPBC, which no registry here serves: the interfaces of it.unisa.dia.gas.jpbc that this
// project calls, written from its callers. The working classes are in it.unisa.dia.gas.plaf.jpbc.pairing.
package it.unisa.dia.gas.jpbc

import java.math.BigInteger

/**
 * A group or field element. Mutating calls change a mutable element and return it; on an element made
 * by getImmutable() they leave it as it is and return a new immutable element.
 */
trait Element {
  def getField(): Field[_ <: Element]
  def getImmutable(): Element
  def duplicate(): Element
  def mulZn(z: Element): Element
  def powZn(z: Element): Element
  def mul(e: Element): Element
  def mul(z: Int): Element
  def add(e: Element): Element
  def sub(e: Element): Element
  def invert(): Element
  def div(e: Element): Element
  def isZero(): Boolean
  def pow(n: BigInteger): Element
  def toBytes(): Array[Byte]
  def toBigInteger(): BigInteger
  def getElementPowPreProcessing(): ElementPowPreProcessing
}

/** A curve point; getX and getY are elements of the base field. */
trait Point extends Element {
  def getX(): Element
  def getY(): Element
  def toBytesCompressed(): Array[Byte]
  def setFromBytesCompressed(bytes: Array[Byte]): Int
}

trait Field[E <: Element] {
  def getOrder(): BigInteger
  def newElement(): E
  def newElement(n: BigInteger): E
  def newRandomElement(): E
  def newElementFromHash(bytes: Array[Byte], offset: Int, length: Int): E
  def newElementFromBytes(bytes: Array[Byte]): E
  def add(a: Array[Element], b: Array[Element]): Array[Element]
}

trait Pairing {
  def getG1(): Field[Element]
  def getG2(): Field[Element]
  def getGT(): Field[Element]
  def getZr(): Field[Element]
  def pairing(a: Element, b: Element): Element
  def getPairingPreProcessingFromElement(a: Element): PairingPreProcessing
}

trait PairingPreProcessing {
  def pairing(b: Element): Element
}

trait ElementPowPreProcessing {
  def pow(n: BigInteger): Element
  def powZn(z: Element): Element
}
