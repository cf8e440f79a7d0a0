/*
 * Keeps key-value entries in a doubly linked list in insertion order, with no duplicate keys, and
 * lets entries be removed while iterators are live. Every iterator handed out registers in a weak
 * map. remove notifies each registered iterator before unlinking the node, so the iterator can
 * move its position off the removed node using that node's still-valid links. HashCache overrides
 * findEntry to replace the linear key search with a hash lookup.
 */
package app.collections;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public class ListenableLinkedMap<K, V> implements Iterable<Map.Entry<K, V>> {
    Node<K, V> head;
    private Node<K, V> tail;
    /**
     * Holds all iterators handed out so remove can notify them; weak keys let iterators that are
     * no longer used be collected, and the Boolean values are never read.
     */
    private final WeakHashMap<EntryListener<K, V>, Boolean> iterators = new WeakHashMap<>();
    /**
     * Tracks the entry count so size needs no walk; addEntry raises it and a successful remove
     * lowers it.
     */
    private int count = 0;

    /**
     * Receives the node being removed while its links are still intact.
     */
    public static abstract class EntryListener<K, V> {
        abstract void onNodeRemoved(@NonNull Node<K, V> node);
    }

    /**
     * An entry with fixed key and value, linked both ways; equality uses both key and value, and
     * setValue always throws.
     */
    static class Node<K, V> implements Map.Entry<K, V> {
        Node<K, V> next;
        Node<K, V> prev;

        @NonNull
        final K key;

        @NonNull
        final V value;

        Node(@NonNull K key, @NonNull V value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof Node)) {
                return false;
            }
            Node node = (Node) obj;
            return this.key.equals(node.key) && this.value.equals(node.value);
        }

        @Override
        @NonNull
        public K getKey() {
            return this.key;
        }

        @Override
        @NonNull
        public V getValue() {
            return this.value;
        }

        @Override
        public int hashCode() {
            // The XOR of key and value hashes matches the usual Map.Entry hashing rule.
            return this.key.hashCode() ^ this.value.hashCode();
        }

        @Override
        public V setValue(V value) {
            throw new UnsupportedOperationException("An entry modification is not supported");
        }

        @Override
        public String toString() {
            return this.key + "=" + this.value;
        }
    }

    static class AscendingIterator<K, V> extends BaseIterator<K, V> {
        AscendingIterator(Node<K, V> start, Node<K, V> end) {
            super(start, end);
        }

        @Override
        Node<K, V> stepBack(Node<K, V> node) {
            return node.prev;
        }

        @Override
        Node<K, V> stepForward(Node<K, V> node) {
            return node.next;
        }
    }

    /**
     * The cursor is the next node to return and end is the last node to return; a null cursor
     * means iteration is over.
     */
    private static abstract class BaseIterator<K, V> extends EntryListener<K, V> implements Iterator<Map.Entry<K, V>> {
        Node<K, V> end;
        Node<K, V> cursor;

        BaseIterator(Node<K, V> start, Node<K, V> end) {
            this.end = end;
            this.cursor = start;
        }

        abstract Node<K, V> stepBack(Node<K, V> node);

        abstract Node<K, V> stepForward(Node<K, V> node);

        /**
         * Returns the node after the cursor, or null once the cursor has reached end or end has
         * been cleared, which stops iteration.
         */
        private Node<K, V> advance() {
            Node<K, V> current = this.cursor;
            Node<K, V> last = this.end;
            if (current == last || last == null) {
                return null;
            }
            return stepForward(current);
        }

        /**
         * For list A,B,C with cursor B and end C: removing B moves the cursor to C, and removing C
         * moves end back to B. Removing the node that is both cursor and end clears both.
         */
        @Override
        public void onNodeRemoved(@NonNull Node<K, V> node) {
            Node<K, V> last = this.end;
            if (last == node && node == this.cursor) {
                this.cursor = null;
                this.end = null;
            }
            Node<K, V> currentEnd = this.end;
            if (currentEnd == node) {
                this.end = stepBack(currentEnd);
            }
            if (this.cursor == node) {
                this.cursor = advance();
            }
        }

        @Override
        public boolean hasNext() {
            return this.cursor != null;
        }

        @Override
        public Map.Entry<K, V> next() {
            Node<K, V> node = this.cursor;
            this.cursor = advance();
            return node;
        }
    }

    /**
     * Walks from tail to head, so forward means prev and back means next.
     */
    private static class DescendingIterator<K, V> extends BaseIterator<K, V> {
        DescendingIterator(Node<K, V> start, Node<K, V> end) {
            super(start, end);
        }

        @Override
        Node<K, V> stepBack(Node<K, V> node) {
            return node.next;
        }

        @Override
        Node<K, V> stepForward(Node<K, V> node) {
            return node.prev;
        }
    }

    /**
     * Remembers the last returned node instead of the next one, so entries appended after creation
     * are still reached.
     */
    public class ListeningIterator extends EntryListener<K, V> implements Iterator<Map.Entry<K, V>> {
        private Node<K, V> current;
        private boolean atStart = true;

        ListeningIterator() {
        }

        @Override
        void onNodeRemoved(@NonNull Node<K, V> node) {
            // Moving back to the removed node's predecessor lets the next call return its
            // successor once it is unlinked; if the head was removed, atStart makes next return
            // the new head.
            if (node == this.current) {
                Node<K, V> previous = node.prev;
                this.current = previous;
                this.atStart = previous == null;
            }
        }

        @Override
        public boolean hasNext() {
            if (this.atStart) {
                return ListenableLinkedMap.this.head != null;
            }
            Node<K, V> node = this.current;
            return (node == null || node.next == null) ? false : true;
        }

        @Override
        public Map.Entry<K, V> next() {
            if (this.atStart) {
                this.atStart = false;
                this.current = ListenableLinkedMap.this.head;
            } else {
                Node<K, V> node = this.current;
                this.current = node != null ? node.next : null;
            }
            // Returns null instead of throwing once the list is exhausted.
            return this.current;
        }
    }

    @Nullable
    public Map.Entry<K, V> eldest() {
        return this.head;
    }

    @Nullable
    protected Node<K, V> findEntry(K key) {
        // A linear scan from the head compares keys with equals; subclasses may replace it with a
        // faster lookup.
        for (Node<K, V> node = this.head; node != null; node = node.next) {
            if (node.key.equals(key)) {
                return node;
            }
        }
        return null;
    }

    @NonNull
    public ListeningIterator listeningIterator() {
        ListeningIterator listeningIterator = new ListeningIterator();
        this.iterators.put(listeningIterator, Boolean.FALSE);
        return listeningIterator;
    }

    @NonNull
    public Iterator<Map.Entry<K, V>> descendingIterator() {
        // The descending iterator starts at the tail and stops at the head captured now.
        DescendingIterator descendingIterator = new DescendingIterator(this.tail, this.head);
        this.iterators.put(descendingIterator, Boolean.FALSE);
        return descendingIterator;
    }

    @Nullable
    public Map.Entry<K, V> newest() {
        return this.tail;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ListenableLinkedMap)) {
            return false;
        }
        ListenableLinkedMap listenableLinkedMap = (ListenableLinkedMap) obj;
        // The sizes are compared first, so lists of different lengths are rejected without a walk.
        if (size() != listenableLinkedMap.size()) {
            return false;
        }
        Iterator<Map.Entry<K, V>> it = iterator();
        Iterator<Map.Entry<K, V>> otherIt = listenableLinkedMap.iterator();
        while (it.hasNext() && otherIt.hasNext()) {
            Map.Entry<K, V> next = it.next();
            Object otherNext = otherIt.next();
            // Entries are compared pairwise in order, so the same entries in a different order are
            // not equal.
            if ((next == null && otherNext != null) || (next != null && !next.equals(otherNext))) {
                return false;
            }
        }
        return (it.hasNext() || otherIt.hasNext()) ? false : true;
    }

    /**
     * Appends to the tail without checking for duplicates; callers such as putIfAbsent look up the
     * key first.
     */
    Node<K, V> addEntry(@NonNull K key, @NonNull V value) {
        Node<K, V> node = new Node<>(key, value);
        this.count++;
        Node<K, V> last = this.tail;
        if (last == null) {
            this.head = node;
            this.tail = node;
            return node;
        }
        last.next = node;
        node.prev = last;
        this.tail = node;
        return node;
    }

    /**
     * An existing key keeps its value and that value is returned; null means a new entry was
     * appended.
     */
    public V putIfAbsent(@NonNull K key, @NonNull V value) {
        Node<K, V> entry = findEntry(key);
        if (entry != null) {
            return entry.value;
        }
        addEntry(key, value);
        return null;
    }

    public V remove(@NonNull K key) {
        Node<K, V> entry = findEntry(key);
        if (entry == null) {
            return null;
        }
        this.count--;
        // Listeners are notified before the node is unlinked, because they step through its prev
        // and next links.
        if (!this.iterators.isEmpty()) {
            Iterator<EntryListener<K, V>> it = this.iterators.keySet().iterator();
            while (it.hasNext()) {
                it.next().onNodeRemoved(entry);
            }
        }
        Node<K, V> previous = entry.prev;
        if (previous != null) {
            previous.next = entry.next;
        } else {
            this.head = entry.next;
        }
        Node<K, V> following = entry.next;
        if (following != null) {
            following.prev = previous;
        } else {
            this.tail = previous;
        }
        // Cleared links let a removed node be told apart from one still in the list.
        entry.next = null;
        entry.prev = null;
        return entry.value;
    }

    @Override
    public int hashCode() {
        // Adding up the entry hashes gives equal lists equal hash codes.
        Iterator<Map.Entry<K, V>> it = iterator();
        int hash = 0;
        while (it.hasNext()) {
            hash += it.next().hashCode();
        }
        return hash;
    }

    @Override
    @NonNull
    public Iterator<Map.Entry<K, V>> iterator() {
        // The end is fixed to the current tail, so entries appended after this call are not
        // visited, and an empty list gives an iterator with nothing left.
        AscendingIterator ascendingIterator = new AscendingIterator(this.head, this.tail);
        this.iterators.put(ascendingIterator, Boolean.FALSE);
        return ascendingIterator;
    }

    public int size() {
        return this.count;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        Iterator<Map.Entry<K, V>> it = iterator();
        while (it.hasNext()) {
            sb.append(it.next().toString());
            if (it.hasNext()) {
                sb.append(", ");
            }
        }
        sb.append("]");
        return sb.toString();
    }
}
