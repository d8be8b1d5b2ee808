// Stand-in for the Realm mobile database (io.realm): marker of generated proxies, and the cache
// entry of detached copies.
package io.realm.internal;

public interface RealmObjectProxy {

    class CacheData<E> {
        public int minDepth;
        public E object;

        public CacheData(int minDepth, E object) {
            this.minDepth = minDepth;
            this.object = object;
        }
    }
}
