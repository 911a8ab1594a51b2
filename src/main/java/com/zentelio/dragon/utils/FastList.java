/*
 * A singly linked list stored in fixed-size parallel arrays, where nodes are slot indices and not
 * objects. push prepends at head. It reuses slots freed by release before taking fresh ones from
 * top. Callers walk the list with head, next(i) and get(i), and must pass each target's
 * predecessor to release. Capacity never grows. A push into a full list prints a stack trace and
 * drops the item.
 */
package com.zentelio.dragon.utils;

import android.util.Log;

public class FastList<T> {

    public static final int DEFAULT_LIST_SIZE = 1024;
    protected T[] item;
    protected int [] next;
    /**
     * Stack of freed slot indices, chained through next, with -1 meaning it is empty.
     */
    private int recycle_head = -1;

    public int head = -1;
    /**
     * First slot index that has never been used. Slots below it are either in the list or on the
     * recycle stack.
     */
    int top = 0;
    int count = 0;

    int size = 0;

    public FastList() {
        this(DEFAULT_LIST_SIZE);
    }

    public FastList(int _size) {
        item = (T[])new Object[_size];
        next = new int[_size];
        clear();
        size = _size;
    }

    /**
     * Only slots still reachable from head are nulled. Slots already released were nulled by
     * release.
     */
    public void clear() {
        count = 0;
        top = 0;
        int curr = head;
        while (curr != -1) {
            item[curr] = null;
            curr = next[curr];
        }
        head = -1;
        recycle_head = -1;
    }

    public int getCount() {
        return count;
    }

    public void push(T _item) {
        boolean x_flag = false;
        int index;
        if (recycle_head != -1) {
            index = recycle_head;
            recycle_head = next[recycle_head];
        } else {
            index = top++;
            x_flag = true;
        }
        // If the slot came fresh from top, the increment is rolled back so the count of used slots
        // stays accurate.
        if (index >= size) {
            if (x_flag) {
                top--;
            }
            new ArrayIndexOutOfBoundsException(index).printStackTrace();
            return;
        }
        item[index] = _item;
        next[index] = head;
        head = index;
        ++count;
    }

    public int next(int index) {
        return next[index];
    }

    /**
     * Returns the index that now follows the removed node: the new head, or next of pre. A loop
     * can continue from it without advancing pre. pre is ignored when target is head.
     */
    public int release(int pre, int target) {
        int ret = -1;
        if (target == -1) {
            Log.w("tag", " release  nothing in FastList");
        } else {
            if (target == head) {
                head = next[head];
                ret = head;
            } else {
                next[pre] = next[target];
                ret = next[pre];
            }
            item[target] = null;
            next[target] = recycle_head;
            recycle_head = target;
            --count;
        }
        return ret;
    }

    public T get(int index) {
        return item[index];
    }
}
