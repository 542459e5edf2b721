/*
 * Turns a Serializable object into a printable string and back using Java object serialization.
 * serialize copies each byte in 0x20–0x7E except '[' and ']' as a character and writes every other
 * byte as [HH] in upper-case hex. deserialize reverses that before reading the object.
 * IOExceptions in either direction are rethrown as RuntimeException carrying only the exception
 * text.
 */
package net.talterel.sdk.f;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 引数で指定されたインスタンスを、SharedPreferences に保存可能な文字列表記に変換したり、
 * その逆に文字列表記から元のインスタンスに戻すクラス。Java標準のシリアライズ機能に基づき
 * 処理されるのでserializable OK である必要があります。
 */
public final class Serializer {

    /**
     * 引数で指定されたインスタンスを、SharedPreferences に保存可能な文字列表記に変換してして返します。
     *
     * @param obj 文字列表記に変換して引数で指定したインスタンス
     * @return 変換された文字列表記
     * @throws RuntimeException プログラム上の問題です。
     */
    public static String serialize(final Object obj) {

        final ByteArrayOutputStream buf = new ByteArrayOutputStream();

        try {
            final ObjectOutputStream out = new ObjectOutputStream(buf);

            try {
                out.writeObject(obj);

            } finally {
                out.close();
            }

        } catch (final IOException e) {
            final String msg = e.toString();
            throw new RuntimeException(msg);
        }

        final byte[] bytes = buf.toByteArray();
        final StringBuffer spb = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {

            // Masking turns the signed byte into 0–255 so the range test below also works for
            // bytes above 0x7F.
            final int b = bytes[i] & 0xFF;

            // Brackets are escaped too, so a '[' in the output always starts an escape. For
            // example, byte 0x0A becomes [0A] and 0x5B becomes [5B].
            if (b >= 0x20 && b <= 0x7E && b != 0x5B && b != 0x5D) {
                spb.append((char) b);

            } else {
                spb.append('[');
                spb.append(new String(new char[] {
                        "0123456789ABCDEF".charAt((bytes[i] >> 4) & 0x0F),
                        "0123456789ABCDEF".charAt(bytes[i] & 0x0F) }));
                spb.append(']');
            }
        }
        return spb.toString();
    }

    /**
     * 引数で指定された文字列表記をインスタンスに変換して返します。
     *
     * @param base64 instance を文字列表記にしたもの
     * @return 変換されたインスタンス
     * @throws ClassNotFoundException 復元するクラスが見つからない場合
     */
    public static Object deserialize(final String base64)
            throws ClassNotFoundException {

        try {

            final ByteArrayOutputStream buf = new ByteArrayOutputStream();

            try {
                for (int i = 0, imax = base64.length(); i < imax; i++) {

                    final char c = base64.charAt(i);

                    if (c == '[') {
                        final int x = Integer.parseInt(base64.substring(
                                i + 1, i + 3), 16);
                        buf.write(x);
                        // Together with the loop's increment, this skips all four characters of an
                        // escape such as [0A].
                        i += 3;

                    } else {
                        // Characters written by serialize lie in 0x20–0x7E, so writing the char's
                        // low byte restores the original byte.
                        buf.write(c);
                    }
                }

            } finally {
                buf.close();
            }

            final ObjectInputStream in =
                new ObjectInputStream(new ByteArrayInputStream(buf.toByteArray()));

            try {
                return in.readObject();

            } finally {
                in.close();
            }

        } catch (final IOException e) {
            final String msg = e.toString();
            throw new RuntimeException(msg);
        }
    }

}
