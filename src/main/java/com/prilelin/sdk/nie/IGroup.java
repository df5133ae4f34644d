package com.prilelin.sdk.nie;

/**
*  Represents a group within the current authorization model
*/

public interface IGroup extends IEntityContainer
{
}
