package com.pridatra.unity.tools;

public final class R
{
    private R()
    {
    }

    public static final class xml
    {
        private xml()
        {
        }

        public static final int file_path = 2131886081;
    }
}
