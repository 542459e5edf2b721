/*
 * Holds a SHA-256 MessageDigest for callers to use directly. If the platform lacks the algorithm,
 * the stack trace is printed and digest stays null.
 */
package jp.co.belvevo.rewardsdk.android.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Sha256Digest
{
    public MessageDigest digest;
    
    public Sha256Digest()
    {
        this.digest = null;
        try
        {
            this.digest = MessageDigest.getInstance("SHA-256");
        }
        catch (NoSuchAlgorithmException ex)
        {
            ex.printStackTrace();
        }
    }
}
