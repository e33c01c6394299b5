package vchat.core.imageloader.glideprogress;

/**
 * Package-private, so only this package reports raw byte counts.
 */
interface ProgressListener {
    /**
     * Control the current progress
     *
     * @param bytesRead     已經加載了多少位元組
     * @param expectedLength 圖片一共的位元組數
     * @param done          是否完成
     */
    void update(long bytesRead, long expectedLength, boolean done);
}
