/*
 * Stand-in for the C++ runtime library (libgnustl_shared) that AppAuthManager loads before the
 * app-authentication library. The licence stand-in needs no C++ runtime, so it holds nothing.
 */
