/*
 * Maps each key to a HashSet of values, creating the set on the first put for that key; a
 * duplicate value is dropped and put returns false. get and removeAll hand back the stored set
 * itself, or null for an unknown key. MultiMapPrivate exposes the backing map, so changes made
 * through any of these alter the map.
 */
package com.talmezo.common;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class MultiMap<K, V> {
    private HashMap<K, HashSet<V>> _mapOfSets = new HashMap<K, HashSet<V>>();
    private HashSet<V> _temp;
    
    public boolean isEmpty() {
    	return _mapOfSets.isEmpty();
    }

    public boolean put(K key, V value) {
        _temp = _mapOfSets.get(key);
        if (_temp == null) {
            _temp = new HashSet<V>();
            _mapOfSets.put(key, _temp);
        }
        return _temp.add(value);
    }

    /**
     * Removing the last value leaves an empty set under the key, so isEmpty and keySet still count
     * that key until removeAll.
     */
    boolean remove(Object key, Object value) {
        _temp = _mapOfSets.get(key);
        return _temp == null ? false : _temp.remove(value);
    }
    
    public Collection<V> removeAll(Object key) {
        _temp = _mapOfSets.get(key);
        if( _temp != null ) {
        	_mapOfSets.remove(key);
        }
        return _temp;
    }    

    public void clear() {
        _mapOfSets.clear();
    }
    
    public Collection<V> get(K key) {
        return _mapOfSets.get(key);
    }    

    public Set<K> keySet() {
        return _mapOfSets.keySet();
    }
    
    public HashMap<K, HashSet<V>> MultiMapPrivate() {
    	return _mapOfSets;
    }
    
}
