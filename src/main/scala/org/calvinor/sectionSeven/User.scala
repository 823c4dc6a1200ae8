/*
 * Holds one user's five pairing-group elements as an immutable value.
 */
package org.calvinor.sectionSeven

import it.unisa.dia.gas.jpbc.Element

case class User(userKsi:Element, userT:Element, publicKey1:Element, publicKey2:Element, commonPublicKey:Element)
