/*
 * Sends a POST whose body is streamed from the request's content input stream, writing header and
 * body directly to a raw socket and publishing progress through a TransferProgress tied to the
 * export action. The body loop reads chunk-sized blocks, bounded by the content length when it is
 * known, and stops early once that status reads STOPPED. After the body, the output half of the
 * socket is shut down and the reply is read from the same socket; the status then becomes
 * COMPLETED or ERROR from the reply code unless it was stopped. The socket outlives a call only
 * when persistent is true; post(url) always closes it.
 */
package com.dortenia.mediacenter.core.dlna.service.contentdirectory.action;

import com.dortenia.mediacenter.core.dlna.protocols.response.contentdirectory.TransferProgress;
import com.dortenia.mediacenter.core.http.HttpUtils;
import com.dortenia.mediacenter.core.http.HttpRequest;
import com.dortenia.mediacenter.core.http.HttpResponse;
import com.dortenia.mediacenter.core.http.HttpStatusUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * 导出资源的客户端
 */
class ExportHttpClient extends HttpRequest
{
    /**
     * owner goes to the response, while exportAction keys the progress updates; ExportResourceTask
     * passes the same action for both.
     */
    final ExportResourceAction owner;

    private ExportResourceAction exportAction;

    /**
     * Created lazily on the first send, reused by later persistent calls, and reset to null after
     * a non-persistent exchange.
     */
    private Socket socket = null;

    public ExportHttpClient(ExportResourceAction owner, ExportResourceAction action)
    {
        this.owner = owner;
        this.exportAction = action;
        this.setMethod("POST");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public HttpResponse sendRequest(String host, int port, boolean persistent)
    {
        ExportHttpResponse response = new ExportHttpResponse(owner);
        TransferProgress progressResponse = new TransferProgress(exportAction);

        this.setHost(host);
        this.setConnection(persistent ? "Keep-Alive" : "close");

        OutputStream out = null;
        InputStream in = null;

        // Read before sending and passed to readBody, where it becomes the headOnly argument of
        // read.
        boolean inThread = this.isInThread();

        try
        {
            // 创建到服务端的连接
            if (socket == null)
            {
                socket = new Socket();
                // The connect timeout is 30000 ms; a failure lands in the catch, which returns
                // status 500.
                socket.connect(new InetSocketAddress(host, port), 30000);
            }

            // 拷贝资源到远程
            out = socket.getOutputStream();
            out.write(this.getHeader().getBytes());
            // One more CRLF follows the header text, ending the header section before the body
            // bytes.
            out.write("\r\n".getBytes());

            // -1 when the source gave no length: then it is sent to its end
            long srcSize = this.getContentLength();

            // 要发送的数据流
            in = this.getContentInputStream();
            int bufferSize = HttpUtils.getChunkSize();
            byte[] buf = new byte[bufferSize];
            long offset = 0;

            // The first read asks for the chunk size, or the whole length when that is smaller; an
            // unknown length of -1 always uses the chunk size, e.g. chunk 8192 with length 5000
            // reads 5000.
            int buffSize = (int) ((bufferSize < srcSize || srcSize < 0) ? bufferSize : srcSize);
            int len = in.read(buf, 0, buffSize);

            progressResponse.setArgTransferStatus("IN_PROGRESS");
            progressResponse.setArgTransferLength(0L);
            progressResponse.setArgTransferTotal(srcSize);

            // 读取写
            while (len > 0 && (offset < srcSize || srcSize < 0))
            {
                out.write(buf, 0, len);
                offset += len;
                progressResponse.setArgTransferLength(offset);

                // Each read shrinks to what is left, e.g. length 20000 with chunk 8192 gives reads
                // of 8192, 8192 and 3616.
                buffSize = (int) ((bufferSize < srcSize - offset || srcSize < 0) ? bufferSize : srcSize - offset);

                // The status is read back after every write, so a STOPPED set elsewhere ends the
                // body early.
                if ("STOPPED".equals(progressResponse.getArgTransferStatus()))
                {
                    break;
                }

                len = in.read(buf, 0, buffSize);
            }

            // 冲刷
            out.flush();
        }
        catch (Exception e)
        {
            // Any failure while sending gives status 500 and ERROR, and no reply is read.
            response.setStatusCode(500);
            progressResponse.setArgTransferStatus("ERROR");

            try
            {
                socket.close();
            }
            catch (Exception e2)
            {
            }
            return response;
        }
        finally
        {
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (Exception e2)
                {
                }
            }

            // 只关闭输出的一半，请求体到此结束，连接留着读响应
            if (out != null)
            {
                try
                {
                    socket.shutdownOutput();
                }
                catch (Exception e2)
                {
                }
            }
        }

        try
        {
            in = socket.getInputStream();
            // readBody returning false is turned into status 500.
            if (!response.readBody(in, inThread))
            {
                response.setStatusCode(500);
            }
        }
        catch (Exception e)
        {
            response.setStatusCode(500);

            return response;
        }
        finally
        {
            // 停止的传输保持STOPPED，其余按目的端的响应完成或出错
            if (!"STOPPED".equals(progressResponse.getArgTransferStatus()))
            {
                progressResponse.setArgTransferStatus(
                        HttpStatusUtils.isSuccessful(response.getStatusCode()) ? "COMPLETED" : "ERROR");
            }
            // Only non-persistent calls close the input and socket; persistent ones keep the
            // socket for the next sendRequest.
            if (!persistent)
            {
                if (in != null)
                {
                    try
                    {
                        in.close();
                    }
                    catch (Exception e2)
                    {
                    }
                }

                try
                {
                    socket.close();
                }
                catch (Exception e2)
                {
                }

                socket = null;
            }
        }

        return response;
    }

    /**
     * 向指定的URL发送POST请求
     */
    public HttpResponse post(String url, boolean persistent)
    {
        // Host and port are taken from the URL, and the request URL is set before sending.
        String host = HttpUtils.extractHost(url);
        int port = HttpUtils.getPort(url);

        setRequestUrl(url, true);

        return sendRequest(host, port, persistent);
    }

    /**
     * 向指定的URL发送POST请求，不保持连接
     */
    public HttpResponse post(String url)
    {
        return post(url, false);
    }
}
