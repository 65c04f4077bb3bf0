package com.velnovia.ibm;

// Holds the name of the C2D_MESSAGE permission.
public final class Manifest {
    public final static class permission {
        /**
         * The prefix is the app package; keep both in step on any rename.
         */
        public final static String C2D_MESSAGE="com.velnovia.ibm.permission.C2D_MESSAGE";
        
    }
}
