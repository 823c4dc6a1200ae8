/*
 * Schnorr signatures over G1: the signature is (h, r), with h = H(V||msg) in Zr and r = ny − h·x.
 * Verify rebuilds V from g^r and (g^x)^h, rehashes it with the message and throws if the result
 * differs from h.
 */
package org.calvinor.signature.SchnorrSignature

import it.unisa.dia.gas.jpbc._
import org.apache.commons.lang.ArrayUtils
import org.calvinor.sectionSeven.Utils

object SchnorrSignatureUtils {

  def sign(msgToSign: Array[Byte],
           privateKey: Element,
           g1prePow: ElementPowPreProcessing,
           pairing: Pairing): (Element, Element) = {

    val ny: Element = pairing.getZr.newRandomElement()
    val V: Element = g1prePow.powZn(ny)

    val h: Array[Byte] = Utils.hash(ArrayUtils.addAll(V.toBytes, msgToSign))
    val hOnZr: Element = pairing.getZr.newElementFromHash(h, 0, h.length)
    // Duplicating hOnZr before mul keeps the returned h intact. Example: x=4, ny=10, h=3 gives
    // r=−2 mod the group order.
    val r: Element = ny.duplicate().sub(hOnZr.duplicate().mul(privateKey))

    hOnZr.getImmutable -> r.getImmutable
  }

  def verify(msgToSign: Array[Byte],
             publicKey: Element,
             signature: (Element, Element),
             g1PrePow: ElementPowPreProcessing,
             publicKeyPrePow: ElementPowPreProcessing,
             pairing: Pairing): Boolean = {

    val rG: Element = g1PrePow.powZn(signature._2)
    val hY: Element = publicKeyPrePow.powZn(signature._1)
    // The exponent here is r+h·x, which is −2+12=10=ny in the example, so V matches the V from
    // signing.
    val V = rG.add(hY)

    val h: Array[Byte] = Utils.hash(ArrayUtils.addAll(V.toBytes, msgToSign))
    val hOnZr: Element = pairing.getZr.newElementFromHash(h, 0, h.length)

    if (hOnZr == signature._1)
      true else throw new Exception("failed!")
  }
}
