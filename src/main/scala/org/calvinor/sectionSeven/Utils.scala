/*
 * Registers the Bouncy Castle provider, then hashes byte arrays or strings with RIPEMD-160.
 */
package org.calvinor.sectionSeven

import java.security.{MessageDigest, Security}

import org.bouncycastle.jce.provider.BouncyCastleProvider

object Utils {
  // Must run before any hash call, because getInstance names the "BC" provider.
  Security.addProvider(new BouncyCastleProvider())

  def hash(input: Array[Byte]): Array[Byte] = {
    val ripeMD160Digest = MessageDigest.getInstance("RipeMD160", "BC")
    ripeMD160Digest.digest(input)
  }

  /**
   * getBytes uses the platform default charset.
   */
  def hash(input: String): Array[Byte] = hash(input.getBytes)
}
