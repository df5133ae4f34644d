package com.prilelin.sdk.nie;

/**
*  Represents a role within the current authorization model
*/

public interface IRole extends IEntityContainer
{
}
