/*
 * Declares a class with no fields or methods, so instances carry no state.
 */
package org.calvinor.signature.BohenBoyenSignatureSymetric

class BohenBoyenSignatureSymetricVerifier {

}
