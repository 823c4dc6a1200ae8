/*
 * Checks that a point in a pairing group survives a round trip through its compressed byte
 * encoding. It installs the Bouncy Castle provider and decodes several embedded Base64 strings. It
 * then loads pairing parameters from a properties file and maps two decoded byte arrays into
 * elements of G1 and G2. Finally it encodes a random G1 point in compressed form, restores it into
 * a fresh element and prints both coordinate pairs so they can be compared.
 */
package org.calvinor

import java.security.Security
import java.util.Base64

import it.unisa.dia.gas.jpbc.Point
import it.unisa.dia.gas.plaf.jpbc.pairing.PairingFactory
import org.bouncycastle.jce.provider.BouncyCastleProvider

/**
 * Because main is overridden, every statement runs as an ordinary sequence inside main, not
 * through App's delayed initialization.
 */
object CryptoAccumulator extends App {

  override def main(args: Array[String]): Unit = {
    // addProvider appends Bouncy Castle to the JCA provider list and returns -1 without change if
    // it is already installed.
    Security.addProvider(new BouncyCastleProvider)

    val fileMod = "fBrFKnh7n7fPugFs4V5MfvY47vWGMSI0OJ+XQOTvUNAk3Z4/ZMQVUIKYUbRd3dlK98t1xU3iyI0mZQo/NxzehYuiDFyeaOneDCq/iRdAW1KXxX6yYwYzH+emXIPHX0t87MS6jbGNvncqy6gToq9WxKa/wVbVys/AEvNXZrQTZ9U="
    // Base64 decoding throws IllegalArgumentException on malformed input, which would end main
    // before the pairing work starts.
    Base64.getDecoder.decode(fileMod)
    val fileWit = "CKo9Lfc7GFL21QsAKnja8azPvryk3SDRMHuMHHIgXWd8R6rXo17fZfUajq4/2Mc/o7QtUdlwCHTKlwqdXo3ZFqJxBuvaNx33mG1bstu2bOR1va5MXEVQU4TqhgAQAea+3Vto/N8IBoSQKoAUQ7EMG4pLTkDm/1psybBQhw/EIDWCzGwHf9o9dGj65AIgUP1t0hU5gIq+5lObFUK3HcCeHSRjH1jmANvleTEOJBu+e40vSIYqqxRKmveNbqmk7Mt5j1VULmtktHwUqO7s2oHeefQWK6VNwreB1G6TuEEE13vE99ye/6lvzzFBoCpHhJJ+n89qSJmehZgr2HrFIPdy4QUs/MIgjTZriYfDQAIdEcUyT+2sztAP405u5qxP57Pn7wCU1oJ8Mfz2x0B4x+lIDyZgRT4t/GySSUSMuCNwQXezfN5SS21sy18Y2N+feQ+dEcNuCPxk3FtUc/Icgrkdg+rQ/I4YzowVqmPeerVtFAdKy2UK68TCC2iqeFWeLMw+FYBSAowtIc1I67dOlJKWLHyLtMjc+lrhP1Alq+3aFVjgx3JPzKweEvhOcLjeu+mr8N6dAcash0P0hZgje2xedKX3t6F2vUQRzFmCf2QH8+aMl2YoCVCc3AibrJ3Yegb7eA/x+5Nt9x2cLA0JKQwrCfM3jjzTpJriAdQlBL4u07E="
    Base64.getDecoder.decode(fileWit)
    val proofZKBase = "wEORzBQMx/9qOKD1OVf1YTlv2H4zxKo2OMh0BjuKmGlhfVHboC9jVRfDPvcRof6joedhZTM5o6lS5jo9r2XvfBhO7hDVr9/WrwL50wriA9XAVpwGJWY5gGMukRp1Gyy6/4kk48rbzUtXFcSNH/N/6eRPimfFgB5Vz4q+jsUGhPT4j7JWG50HpQqP5/ZCd7wTULLAfe4E5QfFaYle+YBfyg5pyF5M0SAOjXqgdyJZwyXJZWr7JA2EklPx5ecejH1roeexHGPKEkemQqILDk7XZ+01ZmkC1cjKb/L9NzNmK81VsICaW5ieD2LFK4FnCe2ktD39kPaWudxmWw9EkBYEOqRZYjUYc16Q8n68Qiw2HPH0c1hXplfhv9kjvMLxSZOkQDe4lSUai5Gnmtch9a8gTl83zNoKlB7zHSgExWsbqmqav7NCBOu0Fuw/pfhi9CdEYR2okcAZ7jFX3SJ0bGLZ1YMBqREvMbyFad5Ou6UvdS58H+tWd5mhn7ojdPzpV4qfcOJ0I7KkMOUv+ricjol2VF5o8Ej1iGVfO0G0EZklQjfnmCBQxq5Y3RkjRqBPxv7CSEWYubT+ynluPkjhWswn6iQPzhdbI4BbSggBBbNExEK0gK5H8Vt26HRW3AiHW0Y5W61jvkkSv0eawDld6ptYmXiSMLOTpHDe4KzPd0GcJh01VWPC+QpEtV4OjXzz5k3OY1s5N3yzdOv3s0lQtfFheDAK6dHN3M85mN5Li8DjjV2LJu7m0KxYKpcuF77ppd8++M8yRG4ekwWVSxdUUMS5nGmRL+g9WY++klLQTpUXeY24BUzum282aMlyi/hku0QfNxBlg3H15KEy4mkzfGs8x95yuqi1TTKNbqddBrB8zzu9QUykjaSshMuhpwGG+MCKlI5Czxy/JNwNMwhfz76HRmBvA/7HyB+PZ2DlvPKp84PB3Fi+TbObzGaUAMkJqGBe74+7g5/0hYYBUD6UA9UypglLNlTF+q6hLH4D/L+YmTYCUkTDNpzz/juYrhXRSMuZy22BTIT5YvONMa4hrkaZXxbANzUg6d89dYNQPBVfyX3O4bFtEPQB4+mPuWWgEUsL+AXNvnUpf9BR9FzsLsds73kthyMHbJ0nWvwwcsT8jOVdO5a/LD9wM9oHX43X4+yj37h1Nd4raRoKGvIevnrI0J+JFT56x0GuVmOdIb3+Eb2KtgyoDOUAL2DKK5Oy01O1cBJsWdlInKln5o6dtSrQq2Gq1x+kBJt23wPbp+uPMGLB+nprO0GA6gbRVP0zcK3UxczD01O/VxC1y8LoNSrtCudTSwNZysqBtHvL60ZW/rIsz1b+7kccKIegDjUff1Acnb51zA1VRQLUlD+0bsdbBQ=="
    Base64.getDecoder.decode(proofZKBase)

  /**
   * The relative path is resolved against the working directory, so the program must be started
   * from the project root.
   */
  val pairing = PairingFactory.getPairing("src/main/resources/properties/d159.properties")

  val genStr1 = "nYnqdADNp0TLHSIOlIYtm3vDchCzKZHkS4pFjyUgET2IbdR81FIUcn6yHWp6UvnQc9B7soFpUQgtyAIELptavxKTL50FWsQPLot8oqruC49CtQafeSE5zRBnAGeO4ul/H8S8v5xuYa00qEgPDp9+Rwg/bc1RTDkiP8dfetel7Gk="
  val gen2Str = "k9p521oRU5yR7OwhxD3xL5nUbhf+wmtiKW4+XUZD73OUdgr0IpsaT51X5Z8LHDfLEm+gvgw2i9uBERwSrK8Bv31JapUYq/hxiHBo+cBSNZ8ED9DmusssJoDTgiPwRiw+yFaiqxmG4zhk6TaVKpFhB+t5SahHdYG6hU1aB8pZkVU="

  /**
   * newElementFromHash maps the given byte range of the decoded array onto a G1 element.
   */
  val gen1 = pairing.getG1.newElementFromHash(Base64.getDecoder.decode(genStr1), 0, Base64.getDecoder.decode(gen2Str).length)
  val gen2 = pairing.getG2.newElementFromHash(Base64.getDecoder.decode(gen2Str), 0, Base64.getDecoder.decode(gen2Str).length)

  /**
   * The cast throws ClassCastException unless the random G1 element implements Point.
   */
  val point = pairing.getG1.newRandomElement().asInstanceOf[Point]

  println(s"Point: ${point.getX}")
  println(s"Point: ${point.getY}")
  // The compressed encoding carries the x coordinate plus what is needed to recover y, so it is
  // shorter than the full encoding.
  println("pointX len: " + point.toBytesCompressed.length)

  val recoveredPoint: Point = pairing.getG1.newElement().asInstanceOf[Point]
  // Printed before restoring, so the element's state can be compared with its state after
  // decoding.
  println(recoveredPoint)
  // Restores the point from its compressed encoding
  recoveredPoint.setFromBytesCompressed(point.toBytesCompressed())
  // Coordinates matching those printed for the random point confirm that compression and
  // decompression round-trip.
  println(s"Pointrecovered: ${recoveredPoint.getX}")
  println(s"Pointrecovered: ${recoveredPoint.getY}")

  }

}
