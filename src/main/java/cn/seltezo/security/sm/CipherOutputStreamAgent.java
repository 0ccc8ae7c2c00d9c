/*
 * Encrypts or decrypts everything written to it before it reaches the wrapped stream, in one of
 * two modes fixed at construction. When the CipherAgent exposes a JCE Cipher, calls go to a
 * CipherOutputStream over it. Otherwise bytes gather in a one-block buffer; each full block goes
 * through agent.update, and the remainder goes through agent.doFinal on close.
 */
package cn.seltezo.security.sm;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.CipherOutputStream;
import javax.crypto.IllegalBlockSizeException;

public class CipherOutputStreamAgent extends OutputStream {
    private final OutputStream out;
    private final CipherAgent agent;
    private final CipherOutputStream cout;
    private final ByteArrayOutputStream buffer;

    public CipherOutputStreamAgent(OutputStream out, CipherAgent agent) {
        this.out = out;
        this.agent = agent;
        if (agent.getCipher() != null) {
            cout = new CipherOutputStream(out, agent.getCipher());
            buffer = null;
        } else {
            cout = null;
            buffer = new ByteArrayOutputStream(agent.getBlockSize());
        }
    }

    @Override
    public synchronized void write(int b) throws IOException {
        if (cout != null) {
            cout.write(b);
        } else {
            buffer.write(b);
            if (buffer.size() == agent.getBlockSize()) {
                out.write(agent.update(buffer.toByteArray()));
                buffer.reset();
            }
        }
    }

    @Override
    public synchronized void flush() throws IOException {
        // no local buffer exists when a JCE cipher stream is in use
        if (cout != null) {
            cout.flush();
            return;
        }
        out.flush();
    }

    @Override
    public synchronized void close() throws IOException {
        // closing the JCE cipher stream writes the final padded block
        if (cout != null) {
            cout.close();
            return;
        }
        // as with the JCE cipher stream, only closing writes the final block
        try {
            out.write(agent.doFinal(buffer.toByteArray()));
        } catch (IllegalBlockSizeException e) {
            throw new IOException(e);
        } catch (BadPaddingException e) {
            throw new IOException(e);
        }
        out.close();
    }

}
