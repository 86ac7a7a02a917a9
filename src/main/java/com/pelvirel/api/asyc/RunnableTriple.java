/*
 * Runs up to three Runnables in order, then returns itself to a static free list that obtain draws
 * from before allocating. Both list operations hold the class lock. Because run recycles the
 * object, each one obtained should be run once and not kept afterward.
 */
package com.pelvirel.api.asyc;

public class RunnableTriple implements Runnable{

    private Runnable first;
    private Runnable second;
    private Runnable third;
    private RunnableTriple _next;

    private static RunnableTriple _listHead;


    /**
     * Pops the list head if there is one, otherwise allocates.
     */
    public static synchronized RunnableTriple obtain(Runnable first, Runnable second, Runnable third) {
        RunnableTriple runnable = _listHead;
        if(runnable==null) {
            runnable = new RunnableTriple();
        }else{
            _listHead = runnable._next;
        }
        runnable.first = first;
        runnable.second = second;
        runnable.third = third;
        runnable._next = null;
        return runnable;
    }


    public static synchronized RunnableTriple obtain(Runnable first, Runnable second) {
        return obtain(first,second,null);
    }


    /**
     * References are cleared so pooled objects do not keep finished Runnables alive.
     */
    private static synchronized void recycle(RunnableTriple runnable) {
        runnable.first = null;
        runnable.second = null;
        runnable.third = null;
        runnable._next = _listHead;
        _listHead = runnable;
    }

    /**
     * Null slots are skipped, so obtain(a, b) runs a then b; if one throws, the rest do not run
     * and the object is not recycled.
     */
    @Override public void run() {
        if(first!=null){
            first.run();
        }
        if(second!=null){
            second.run();
        }
        if(third!=null){
            third.run();
        }
        recycle(this);
    }

}
