-- Stand-in for the engine's Lua bindings (stubs/engine): one script for require() to find.
return {}
