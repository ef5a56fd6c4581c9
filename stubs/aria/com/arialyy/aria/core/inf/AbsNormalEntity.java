// Stand-in for Aria's AbsNormalEntity, written for this project: only used as a type argument.
package com.arialyy.aria.core.inf;

public abstract class AbsNormalEntity {
}
