/*
 * Adds a HashMap index over ListenableLinkedMap, so key lookups, membership checks and duplicate
 * checks avoid walking the list. Insertion order and the notification of registered iterators
 * still come from the base class. Inserts and removes go through these overrides, which keep the
 * index and the list in step.
 */
package app.collections;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

public class HashCache<K, V> extends ListenableLinkedMap<K, V> {
    /**
     * Maps each key to its list node, and must hold exactly the keys present in the linked list.
     */
    private final HashMap<K, ListenableLinkedMap.Node<K, V>> map = new HashMap<>();

    @Override
    @Nullable
    protected ListenableLinkedMap.Node<K, V> findEntry(K key) {
        return this.map.get(key);
    }

    public boolean contains(K key) {
        return this.map.containsKey(key);
    }

    @Override
    public V putIfAbsent(@NonNull K key, @NonNull V value) {
        ListenableLinkedMap.Node<K, V> entry = findEntry(key);
        if (entry != null) {
            return entry.value;
        }
        this.map.put(key, addEntry(key, value));
        return null;
    }

    @Override
    public V remove(@NonNull K key) {
        // The base remove finds the node through findEntry, so it has to run before the key leaves
        // the index.
        V value = super.remove(key);
        this.map.remove(key);
        return value;
    }

    // Returns the entry inserted just before the given key, or null if the key is absent.
    @Nullable
    public Map.Entry<K, V> getEntry(K key) {
        if (contains(key)) {
            return this.map.get(key).prev;
        }
        return null;
    }
}
