/*
 * Encrypts and decrypts byte streams and files with the SM4 cipher from the TopSM provider, using
 * only a key and no IV parameter. The file overloads open both streams, pass them to the stream
 * overloads, and close both streams whatever the outcome. The file encryption overload then
 * deletes the source file. Both stream overloads read in 1024-byte chunks, feed each chunk to
 * Cipher.update and finish with doFinal. Stream encryption also reports completion to a handler in
 * UploadWitness.
 */
package com.welnenia.afreerdp.utils;

import android.os.Message;

import cn.seltezo.security.sm.TopSMProvider;

import com.welnenia.afreerdp.activity.homeActivity.UploadWitness;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.Security;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class SM4NoIvStream {
    static {
        // Registering the provider once at class load lets Security.getProvider("TopSM") find it
        // in every method below; addProvider ignores a provider that is already installed under
        // the same name.
        Security.addProvider(TopSMProvider.INSTANCE);
    }

    public static void main(String[] args) throws Exception {

    }


    /**
     * 对称加密输入流数据生成对称加密输出流文件
     */
    public static void SM4Encrypt(InputStream is, OutputStream os, byte[] key) throws InvalidKeyException, InvalidAlgorithmParameterException, BadPaddingException, IllegalBlockSizeException, IOException, NoSuchPaddingException, NoSuchAlgorithmException {

        // 对称密钥数据包装为Key对象
        SecretKeySpec symmKey = new SecretKeySpec(key, "SM4");
        // 获取SM2密码算法提供者对象
        Provider topSM = Security.getProvider("TopSM");
        // 根据SM4算法和SM2密码算法提供者对象获取加密算法对象
        Cipher cipher = Cipher.getInstance("SM4", topSM);
        try {
            // 初始化加密算法对象，使用密钥加密，不使用初始向量
            cipher.init(Cipher.ENCRYPT_MODE, symmKey);


            // The buffer size only limits how much is read per step, because the cipher keeps any
            // partial block between update calls, so the output does not depend on how read splits
            // the input.
            byte[] buf = new byte[1024];
            int i = is.read(buf);
            while (i != -1) {
                byte[] b = cipher.update(buf, 0, i);
                // update returns null when the bytes given so far do not complete any output, and
                // nothing is written in that case.
                if (b != null) {
                    os.write(b);
                }
                os.flush();
                i = is.read(buf);
            }
            // doFinal returns the bytes still held by the cipher, with whatever final processing
            // the provider's default mode applies; without it the tail of the output would be
            // missing.
            os.write(cipher.doFinal());

            // The message with what = 0 is posted only after doFinal has been written, so an
            // exception earlier in the try posts nothing and the receiver is told only of a
            // finished encryption.
            Message msg = new Message();
            msg.what = 0;
            UploadWitness.enc_handler.sendMessage(msg);
        } catch (IOException e) {
            throw new IOException();
        }
    }

    /**
     * 对称加密输入流数据生成对称加密输出流文件，成功后删除原文件
     */
    public static void SM4Encrypt(String orginPath, String destPath, byte[] key) throws Exception {
        FileInputStream inputStream = null;
        FileOutputStream outStream = null;

        try {
            inputStream = new FileInputStream(orginPath);
            outStream = new FileOutputStream(destPath);
            SM4Encrypt(inputStream, outStream, key);
        } finally {
            // Each close has its own try, so a failing close of the input still lets the output
            // close; errors from close are dropped.
            if (null != inputStream) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
            if (null != outStream) {
                try {
                    outStream.close();
                } catch (IOException e) {
                }
            }
        }

        // This is reached only when encryption returned normally, because an exception from the
        // try runs the finally and then goes to the caller. By then FileOutputStream has replaced
        // any earlier file at destPath.
        new File(orginPath).delete();
    }

    /**
     * 对称解密对称加密输入流数据输出解密后的输出流文件
     */
    public static void SM4Decrypt(InputStream encryptedIs, OutputStream os, byte[] key) throws InvalidKeyException, InvalidAlgorithmParameterException, BadPaddingException, IllegalBlockSizeException, IOException, NoSuchPaddingException, NoSuchAlgorithmException {
        // 对称密钥数据包装为Key对象

        SecretKeySpec symmKey = new SecretKeySpec(key, "SM4");
        // 获取SM2密码算法提供者对象
        Provider topSM = Security.getProvider("TopSM");
        // 根据SM4算法和SM2密码算法提供者对象获取解密算法对象
        Cipher cipher = Cipher.getInstance("SM4",
                topSM);

        try {
            // 初始化解密算法对象，使用密钥解密，不使用初始向量
            cipher.init(Cipher.DECRYPT_MODE, symmKey);

            byte[] buf = new byte[1024];
            int i = encryptedIs.read(buf);
            while (i != -1) {
                byte[] b = cipher.update(buf, 0, i);
                if (b != null) {
                    os.write(b);
                }
                os.flush();
                i = encryptedIs.read(buf);
            }
            // doFinal can throw BadPaddingException or IllegalBlockSizeException, which this
            // method declares and passes to its caller.
            os.write(cipher.doFinal());
        } catch (IOException e) {
            e.printStackTrace();
            throw new IOException();
        }
    }

    /**
     * 对称解密对称加密输入流数据输出解密后的输出流文件
     */
    public static void SM4Decrypt(String encryptedPath, String destPath,
                                  byte[] key) throws Exception {
        FileInputStream inputStream = null;
        FileOutputStream outStream = null;

        // Unlike the encrypting overload, this one leaves the encrypted source file in place after
        // decryption, and it posts no handler message.
        try {
            inputStream = new FileInputStream(encryptedPath);
            outStream = new FileOutputStream(destPath);
            SM4Decrypt(inputStream, outStream, key);
        } finally {
            if (null != inputStream) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
            if (null != outStream) {
                try {
                    outStream.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
