package http2;

import java.util.List;

/**
 * Callbacks for frames read from one HTTP/2 connection; each call names the stream it belongs to.
 */
public interface FrameListener {
    /**
     * 数据传输监听
     *
     * @param streamId 当前流Id
     * @param source   数据
     * @param byteCount length
     * @param inFinished 是否继续传输
     * @return 继续传输还是停止
     */
    boolean onData(int streamId, okio.e_2 source, int byteCount, boolean inFinished);

    /**
     * 数据Headers接收监听
     *
     * @param streamId  当前流Id
     * @param headerBlock 数据
     * @param inFinished 是否继续传输
     * @return 继续传输还是停止
     */
    boolean onHeaders(int streamId, List headerBlock, boolean inFinished);

    boolean onRequest(int streamId, List requestHeaders);

    /**
     * 重置
     *
     * @param streamId 当前流Id
     * @param errorCode 错误码
     */
    void onReset(int streamId, ErrorCode errorCode);

    /**
     * Listener that accepts every frame and keeps nothing.
     */
    FrameListener NOOP = new FrameListener() {

        @Override
        public void onReset(int streamId, ErrorCode errorCode) {
        }

        @Override
        public boolean onData(int streamId, okio.e_2 source, int length, boolean inFinished) {
            // The payload must still be consumed from the source, or the next frame would be read
            // from the middle of this one.
            source.skip(length);
            return true;
        }

        @Override
        public boolean onHeaders(int streamId, List headerBlock, boolean inFinished) {
            return true;
        }

        @Override
        public boolean onRequest(int streamId, List requestHeaders) {
            return true;
        }

    };
}
