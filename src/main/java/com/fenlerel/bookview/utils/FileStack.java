/*
 * Singly linked stack of FileSnapshot entries, each holding a path, its file list and a scroll
 * offset; push puts a snapshot on top, pop returns the latest one, and count tracks the depth.
 */
package com.fenlerel.bookview.utils;

import java.io.File;
import java.util.List;

/**
 * 这里模仿入栈的形式由于进行文章的回溯操作
 */
public class FileStack {
    public Node node;
    public int count;

    public static class FileSnapshot {
        public String filePath;
        public List<File> files;
        public int scrollOffset;
    }

    public class Node {
        public FileSnapshot fileSnapshot;
        public Node next;
    }

    public FileStack() {
        node = null;
        count = 0;
    }

    public int getSize() {
        return count;
    }

    /**
     * 出栈
     */
    public FileSnapshot pop() {
        // An empty stack returns null and leaves count at zero.
        if (node == null) {
            return null;
        }
        FileSnapshot fileSnapshot = node.fileSnapshot;
        node = node.next;
        count--;
        return fileSnapshot;
    }

    /**
     * 入栈
     */
    public void push(FileSnapshot fileSnapshot) {
        // Null snapshots are ignored and leave count unchanged.
        if (fileSnapshot == null) {
            return;
        }
        Node n = new Node();
        n.fileSnapshot = fileSnapshot;
        n.next = node;
        node = n;
        count++;
    }
}
