package com.lk.xuu.bean

/**
 * A program video found by the program search: a ProgramVideoBean with its company's name.
 */
typealias ProgramVideoSearchBean = ProgramVideoBean
