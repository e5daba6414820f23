/*
 * Serializable snapshot of an upload sent in blocks, so progress can be stored and resumed later:
 * upload id, current block index, byte offset, last-modified time, block size, a maximum length,
 * and the list of parts with their part numbers and etags. It holds no logic; fields are only set
 * and read through accessors, and nothing here checks that offset, currentBlock and the part list
 * agree.
 */
package com.cyvonia.nmgfp.android.phone.base.transfer.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 断点续传记录类
 */
public class Recorder implements Serializable {

    /**
     * Fixed so that records serialized earlier still deserialize after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = 5596030688002716705L;

    private String uploadId;// 上传ID
    private int currentBlock;// 当前块位置
    private long offset; // 断点续传位置
    private long lastModify; // 最后时间
    private int blockSize; // 每块分片文件的大小

    private long maxLength;

    public int getBlockSize() {
        return blockSize;
    }

    public void setBlockSize(int blockSize) {
        this.blockSize = blockSize;
    }

    public long getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(long maxLength) {
        this.maxLength = maxLength;
    }

    private ArrayList<UploadPart> uploadParts;// 上传的块信息

    /**
     * 构造记录对象
     */
    public Recorder() {
        // Starts with an empty list, so getUploadParts is non-null unless setUploadParts(null) is
        // called.
        setUploadParts(new ArrayList<Recorder.UploadPart>());
    }

    /**
     * 获取上传ID
     *
     * @return
     */
    public String getUploadId() {
        return uploadId;
    }

    /**
     * 设置上传ID
     *
     * @param uploadId
     */
    public void setUploadId(String uploadId) {
        this.uploadId = uploadId;
    }

    /**
     * 获取当前块
     *
     * @return
     */
    public int getCurrentBlock() {
        return currentBlock;
    }

    /**
     * 设置当前块
     *
     * @param currentBlock
     */
    public void setCurrentBlock(int currentBlock) {
        this.currentBlock = currentBlock;
    }

    /**
     * 获取断点续传位置
     *
     * @return
     */
    public long getOffset() {
        return offset;
    }

    /**
     * 设置断点续传位置
     *
     * @param offset
     */
    public void setOffset(long offset) {
        this.offset = offset;
    }

    /**
     * 最后修改时间
     *
     * @return
     */
    public long getLastModify() {
        return lastModify;
    }

    /**
     * 设置最后修改时间
     *
     * @param lastModify
     */
    public void setLastModify(long lastModify) {
        this.lastModify = lastModify;
    }

    /**
     * Returns the live list, so callers adding parts change this record directly.
     */
    public ArrayList<UploadPart> getUploadParts() {
        return uploadParts;
    }

    public void setUploadParts(ArrayList<UploadPart> uploadParts) {
        this.uploadParts = uploadParts;
    }

    // 块信息
    public static class UploadPart implements Serializable {

        private static final long serialVersionUID = -4327817354032990900L;

        private int partNum;
        private String etag;

        /**
         * Records one part as its number and etag string, set through the setters.
         */
        public UploadPart(int partNum, String etag) {
            this.setPartNum(partNum);
            this.setEtag(etag);
        }


        /**
         * 获取PartNum
         *
         * @return
         */
        public int getPartNum() {
            return partNum;
        }

        /**
         * 设置PartNum
         *
         */
        public void setPartNum(int partNum) {
            this.partNum = partNum;
        }


        /**
         * 获取Etag
         *
         * @return
         */
        public String getEtag() {
            return etag;
        }

        /**
         * 设置Etag
         *
         */
        public void setEtag(String etag) {
            this.etag = etag;
        }
    }
}
