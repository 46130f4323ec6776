/*
 * Tracks two counts against separate limits: the add methods change a count, and the checks
 * compare it with its limit. hasFirstRemaining uses a strict bound, so count 2 with limit 3 still
 * has room and count 3 does not.
 */
package com.vellenex.juegodebeber.Classes;

//Holds two counters, each with its own limit
public class DualCounter {

    private int firstLimit;
    private int secondLimit;
    private int firstCount;
    private int secondCount;

    public DualCounter(int firstCount, int firstLimit, int secondCount, int secondLimit){

        this.firstLimit=firstLimit;
        this.secondLimit=secondLimit;
        this.firstCount = firstCount;
        this.secondCount = secondCount;
    }

    public void addFirst(int amount){

        // amount may be negative; no bound is enforced here.
        this.firstCount+=amount;
    }

    public boolean hasFirstRemaining(){

       return (this.firstCount < this.firstLimit);
    }

    public void addSecond(int amount){

        this.secondCount+=amount;
    }

    public boolean hasSecondRemaining(){

        return (this.secondCount < this.secondLimit);
    }

    public int getFirstLimit(){
        return this.firstLimit;
    }

    public void setFirstLimit(int newLimit){
        this.firstLimit = newLimit;
    }

    public int getFirstCount(){
        return this.firstCount;
    }

    public void setSecondLimit(int newLimit){
        this.secondLimit = newLimit;
    }

    public boolean isFirstWithinLimit() {
        // True only from 1 up to the limit inclusive; a count of 0 or below gives false.
        return(firstCount > 0 && firstCount <= firstLimit);
    }
}
