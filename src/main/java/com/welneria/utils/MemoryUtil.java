package com.welneria.utils;

/**
 * This class declares no fields or methods.
 */
public class MemoryUtil
{
}
